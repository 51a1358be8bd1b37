/*
 * Starts an in-game payment. pay copies the arguments into a fresh PayParam and hands off to
 * OtherSdkProxy when that proxy is active. Otherwise it fetches the SDK init config, sends a
 * statistic, checks login, optionally looks up a voucher and opens a pay screen. Each step fills
 * more of the same PayParam, so later steps rely on earlier ones having run. The chosen voucher
 * travels through the static Constants.Keys.VOUCHER, not through PayParam. otherPay works only
 * through the proxy.
 */
package com.evrovan.game.pay.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.constants.ErrorConstants;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.common.utils.Validate;
import com.evrovan.game.othersdk.OtherSdkProxy;
import com.evrovan.game.pay.Constants;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.pay.activity.SogouQrCodePayActivity;
import com.evrovan.game.pay.bean.PayParam;
import com.evrovan.game.pay.bean.VoucherListBean;
import com.evrovan.game.pay.listener.GetVoucherAmountCallback;
import com.evrovan.game.pay.payUtils.PayUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose getInstance returns it typed as SogouPayInterface, so callers see only pay and
 * otherPay.
 */
public class SogouPayManager implements SogouPayInterface {
    private static final String TAG = SogouPayManager.class.getSimpleName();

    private SogouPayManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation makes that happen once even across threads.
     */
    private static final class PayManagerHolder {
        private static final SogouPayManager INSTANCE = new SogouPayManager();
    }

    public static SogouPayInterface getInstance() {
        return PayManagerHolder.INSTANCE;
    }

    /**
     * Passes each argument to Validate.notNull with a label, then copies the values into the given
     * PayParam; hideChannel, qrcodePay and user are filled later in the flow.
     */
    private void checkPayParam(Context mContext, PayParam payParam, String currency, float rate, String product_name, int amount, String app_data, boolean appmodes, PayCallback payCallbackListener) {
        Validate.notNull(mContext, "pay's context");
        Validate.notNull(currency, "pay's currency");
        Validate.notNull(rate, "pay's rate");
        Validate.notNull(product_name, "pay's product_name");
        Validate.notNull(amount, "pay's amount");
        Validate.notNull(app_data, "pay's app_data");
        Validate.notNull(appmodes, "pay's appmodes");
        Validate.notNull(payCallbackListener, "payCallbackListener");

        payParam.currency = currency;
        payParam.rate = rate;
        payParam.product_name = product_name;
        payParam.amount = amount;
        payParam.app_data = app_data;
        payParam.appmodes = appmodes;
    }

    /**
     * Returns true once the payment has been handed to OtherSdkProxy as a map under fixed keys;
     * false tells the caller to run its own flow. An empty currency only shows a toast and the
     * payment still goes out, and pay always passes an empty currency.
     */
    private boolean isOtherSDK(final Context mContext, PayParam payParam, final PayCallback payCallbackListener) {
        if (OtherSdkProxy.getInstance().isOtherSDK()) {
            if(TextUtils.isEmpty(payParam.currency)){
                ToastUtil.showShortMessage("支付参数缺失：currency is null！");
            }
            HashMap<String, Object> payData = new HashMap<>();
            payData.put("amount", payParam.amount);
            payData.put("appmodes", payParam.appmodes);
            payData.put("app_data", payParam.app_data);
            payData.put("product_name", payParam.product_name);
            payData.put("rate", payParam.rate);
            payData.put("currency", payParam.currency);
            OtherSdkProxy.getInstance().pay(mContext, payData, payCallbackListener);
            return true;
        }

        return false;

    }

    /**
     * True only when the user is logged in and the stored info string is non-empty, valid JSON;
     * payParam.user then gets its email field, or an empty string when absent, as optString
     * returns. Empty info or a parse error gives false.
     */
    private boolean isLogin(PayParam payParam) {
        if (UserManager.getInstance().isLoggedIn()) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            String info = userInfo.getUserInfo();
            String email = null;
            if (!TextUtils.isEmpty(info)) {
                try {
                    JSONObject infoJson = new JSONObject(info);
                    email = infoJson.optString("email");
                    payParam.user = email;
                    return true;
                } catch (JSONException e) {
                    Logger.e(TAG, "支付参数缺失，user == null");
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void pay(final Context mContext, String product_name, int amount, final String app_data, boolean appmodes, final PayCallback payCallbackListener) {
        final PayParam payParam = new PayParam();
        // pay has no currency or rate, so they are filled with an empty string and 0.
        checkPayParam(mContext, payParam, "", 0, product_name, amount, app_data, appmodes, payCallbackListener);

        if (isOtherSDK(mContext, payParam, payCallbackListener)) {
            return;
        }

        // Both callbacks continue the flow; on failure the previous config is used, so a failed
        // fetch does not stop the payment.
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                Logger.i(TAG, config.toString());
                initServerToPay(mContext, config, payParam, payCallbackListener);
            }

            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                Logger.i(TAG, lastConfig.toString());
                initServerToPay(mContext, lastConfig, payParam, payCallbackListener);
            }
        }, false);
    }

    /**
     * Runs validation first, then throws NullPointerException telling the caller to use pay when
     * the proxy is inactive.
     */
    @Override
    public void otherPay(final Context mContext, String currency, float rate, String product_name, int amount, String app_data, boolean appmodes, final PayCallback payCallbackListener) {
        PayParam payParam = new PayParam();
        checkPayParam(mContext, payParam, currency, rate, product_name, amount, app_data, appmodes, payCallbackListener);
        if (!isOtherSDK(mContext, payParam, payCallbackListener)) {
            throw new NullPointerException(mContext.toString() + "please use sogouGamePlatfrom.pay() method");
        }
    }

    /**
     * The statistic is sent before the login check, so it is reported for not-logged-in attempts
     * too. Without login the callback gets NOT_LOGIN, a null order id and the app data, or an
     * empty string if that is null.
     */
    private void initServerToPay(Context mContext, SDKInitConfig config, PayParam payParam, PayCallback payCallbackListener) {

        payParam.hideChannel = config.payment.hideChannel;
        payParam.qrcodePay = config.qrcodePay;

        /*上报支付统计*/
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "gnx_zf");

        if (isLogin(payParam)) {
            voucherToPay(mContext, payParam, payCallbackListener);
        } else {
            ToastUtil.showShortMessage(ResUtils.getStringId(mContext, "sogou_game_sdk_pay_not_login"));
            if (payCallbackListener != null) {
                payCallbackListener.payFail(ErrorConstants.NOT_LOGIN, null, payParam.app_data != null ? payParam.app_data : "");
            }
        }

    }

    /**
     * If the hide-channel list contains COUPON_PAY_HIDE no voucher is queried; otherwise success
     * and failure of the query both still end in jumpToPayUi.
     */
    private void voucherToPay(final Context mContext, final PayParam payParam, final PayCallback payCallbackListener) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final int finalAmount = payParam.amount;
        // The shared voucher belongs to one payment; only this payment's query may set it again.
        Constants.Keys.VOUCHER = null;

        //处理优惠券逻辑
        ArrayList<Integer> channelList = PayUtil.getPayHideChannelList(payParam.hideChannel);
        if (channelList != null && channelList.contains(Constants.Keys.COUPON_PAY_HIDE)) {
            jumpToPayUi(mContext, payParam, payCallbackListener);
        } else {
            PayUtil.checkVoucherAmount(payParam.amount, userInfo.getSessionKey(), userInfo.getSgid(), userInfo.getUserId(), new GetVoucherAmountCallback() {
                @Override
                public void getVoucherAmountSuccess(VoucherListBean bean) {
                    if (bean != null && bean.pageList != null && bean.pageList.size() > 0) {
                        VoucherListBean.Voucher voucher = bean.pageList.get(0);
                        // Only the first voucher is considered, kept when the amount reaches its
                        // condAmount: amount 600 against "500" sets VOUCHER, while 400 leaves it
                        // null from the reset above. A non-numeric condAmount makes
                        // Integer.valueOf throw.
                        if (finalAmount >= Integer.valueOf(voucher.condAmount)) {
                            Constants.Keys.VOUCHER = voucher;
                        }
                    } else {
                        // An empty or missing list clears the shared voucher, so the pay screen shows none.
                        Constants.Keys.VOUCHER = null;
                    }
                    jumpToPayUi(mContext, payParam, payCallbackListener);
                }

                @Override
                public void getVoucherAmountFail(int code, String msg) {
                    // 3005 only adds a log line; like any failure, the payment continues without a
                    // voucher.
                    if (code == 3005) {
                        Logger.i(TAG, "onFailure---->code：错误的优惠券码");
                    }
                    Logger.i(TAG, "onFailure---->code：" + code + " msg: " + msg);

                    jumpToPayUi(mContext, payParam, payCallbackListener);
                }
            });
        }
    }

    private void jumpToPayUi(final Context mContext, PayParam payParam, PayCallback mPayCallback) {
        // In the cloud game environment QR code payment is used. A qrcodePay value of 3 closes it:
        // a toast, and the callback gets PAY_INVALID_CHANNEL. A non-numeric qrcodePay makes
        // Integer.valueOf throw.
        if (CommonUtil.isInHaimaCloud()) {
            /*云游戏环境下走二维码支付*/
            if (!TextUtils.isEmpty(payParam.qrcodePay) && Integer.valueOf(payParam.qrcodePay) == Constants.Keys.QR_CODE_OPEN_NULL) {
                ToastUtil.showShortMessage(ResUtils.getStringId(mContext, "sogo_game_sdk_pay_canel_all"));
                mPayCallback.payFail(Constants.PAY_INVALID_CHANNEL, Constants.PAY_ERROR_ORDERID, payParam.app_data);
            } else {
                // Also reached when qrcodePay is empty, so a missing setting leaves QR payment
                // open.
                SogouQrCodePayActivity.QrCodePay(mContext, payParam, mPayCallback);
            }
        } else {
            // Outside the cloud environment qrcodePay is ignored and the regular pay activity
            // opens.
            SogouPayActivity.pay(mContext, payParam, mPayCallback);
        }
    }
}
