/*
 * Runs one payment on top of the game. The static pay stores the game's PayCallback, refreshes the
 * init config so that isAuthMoneyNeed is set, and starts the activity with the PayParam; onCreate
 * then moves the callback into the instance and decides which channels to show. ScoinPayFragment
 * handles its channel inside this activity. The WeChat H5 path instead creates an order on the
 * server, opens its page in PayWebViewActivity and queries the order when that page returns. Every
 * outcome, including closing, ends in paySuccess or payFail, which hand over the result through
 * takeCallback and then finish.
 */
package com.evrovan.game.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ResourceUtil;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.pay.Constants;
import com.evrovan.game.pay.bean.OrderBean;
import com.evrovan.game.pay.bean.PayParam;
import com.evrovan.game.pay.fragment.ScoinPayFragment;
import com.evrovan.game.pay.listener.GetPayStatusListener;
import com.evrovan.game.pay.network.SogouPayServerClient;
import com.evrovan.game.pay.payUtils.PayUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付界面：S豆支付（ScoinPayFragment）与微信H5支付（PayWebViewActivity）。
 * 结果只交给游戏的 PayCallback 一次，然后关闭；未得到结果就关闭时报告取消。
 */
public class SogouPayActivity extends BaseTransparentActivity implements PayCallback {
    /** 未实名的用户须先实名认证才能用S豆支付（初始化配置 authMoneyNeed） */
    public static boolean isAuthMoneyNeed;

    /**
     * The request code that lets onActivityResult recognise the return from the WeChat payment
     * page.
     */
    private static final int REQUEST_WECHAT_H5_PAY = 302;

    /**
     * Carries the callback from pay to onCreate, since an Intent cannot hold it; a second pay call
     * before onCreate replaces the first callback.
     */
    private static PayCallback sPayCallback;

    private PayCallback mPayCallback;
    private PayParam mPayParam;
    private String mWebOrderId;

    public static void pay(Context context, PayParam payParam, PayCallback payCallback) {
        sPayCallback = payCallback;
        // The config answer arrives asynchronously and may come after the activity is shown. When
        // it cannot be fetched, the flag is set to true, so the stricter rule applies.
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                isAuthMoneyNeed = config.authMoneyNeed;
            }

            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                isAuthMoneyNeed = true;
            }
        }, false);
        Intent intent = new Intent(context, SogouPayActivity.class);
        intent.putExtra(Constants.Keys.PAY_PARAM, payParam);
        startFrom(context, intent);
    }

    @Override
    public void getFloatWindowScale(WindowScale windowScale) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "sogou_game_sdk_activity_pay"));
        // Clearing the static field leaves this activity as the only holder of the callback.
        mPayCallback = sPayCallback;
        sPayCallback = null;
        // The PayParam has to be in the intent, because it is read below without a null check.
        mPayParam = (PayParam) getIntent().getSerializableExtra(Constants.Keys.PAY_PARAM);

        TextView productTv = (TextView) findViewById(ResUtils.getId(this, "sogou_game_sdk_pay_product"));
        // The string resource has to take the product name and then the amount as its two format
        // arguments.
        productTv.setText(String.format(ResourceUtil.getString(ResUtils.getStringId(this, "sogou_game_sdk_pay_product")),
                mPayParam.product_name, mPayParam.amount));
        findViewById(ResUtils.getId(this, "sogou_game_sdk_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through onBackPressed, so closing always reports a cancel.
                onBackPressed();
            }
        });
        Button wechatBtn = (Button) findViewById(ResUtils.getId(this, "sogou_game_sdk_pay_wechat"));
        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatH5Pay();
            }
        });

        // A null hide list shows every channel. Otherwise a channel is hidden when its constant is
        // in the list, so a list holding only SPEAS_PAY_HIDE leaves just the WeChat button.
        ArrayList<Integer> hideList = PayUtil.getPayHideChannelList(mPayParam.hideChannel);
        boolean scoinShown = hideList == null || !hideList.contains(Constants.Keys.SPEAS_PAY_HIDE);
        boolean wechatShown = hideList == null || !hideList.contains(Constants.Keys.WECHAT_H5PAY_HIDE);
        // With nothing left to offer, the game is told at once with PAY_INVALID_CHANNEL and the
        // activity finishes; the return keeps the rest of the setup from running.
        if (!scoinShown && !wechatShown) {
            payFail(Constants.PAY_INVALID_CHANNEL, Constants.PAY_ERROR_ORDERID, mPayParam.app_data);
            return;
        }
        wechatBtn.setVisibility(wechatShown ? View.VISIBLE : View.GONE);
        if (scoinShown) {
            ScoinPayFragment fragment = new ScoinPayFragment();
            Bundle args = new Bundle();
            args.putSerializable(Constants.Keys.PAY_PARAM, mPayParam);
            fragment.setArguments(args);
            // When the Scoin channel is hidden, no fragment is added and the WeChat button is the
            // only way to pay.
            addFragment(fragment, false);
        }
    }

    /**
     * 微信H5支付：下单后打开服务器返回的支付页，页面关闭后查询订单结果。
     */
    private void wechatH5Pay() {
        // The user info is read without a null check, so a logged-in user is required here.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.Keys.PAY_AMOUNT, String.valueOf(mPayParam.amount));
        params.put(Constants.Keys.APPDATA, mPayParam.app_data);
        params.put(Constants.Keys.PRODUCTNAME, mPayParam.product_name);
        params.put(Constants.Keys.SESSION_KEY, userInfo.getSessionKey());
        params.put(Constants.Keys.SGID, userInfo.getSgid());
        params.put(Constants.Keys.SID, String.valueOf(GameSDKConfigs.sid));
        params.put(Constants.Keys.USERID, String.valueOf(userInfo.getUserId()));
        SogouPayServerClient.getGameServerService().wxH5Pay(params).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
                // A code of 0 with data means the order exists. The data arrives as a generic
                // object, so it is turned back into JSON and read again as an OrderBean.
                if (resp != null && resp.getCode() == 0 && resp.getData() != null) {
                    String s = new GsonBuilder().create().toJson(resp.getData());
                    OrderBean orderBean = new GsonBuilder().create().fromJson(s, OrderBean.class);
                    // Kept so that onActivityResult knows which order to query; a later WeChat
                    // attempt replaces it with the new order.
                    mWebOrderId = orderBean.getOrderId();
                    Intent intent = new Intent(SogouPayActivity.this, PayWebViewActivity.class);
                    intent.putExtra(PayWebViewActivity.TITLE, "微信支付");
                    intent.putExtra(PayWebViewActivity.URL, orderBean.getUrl());
                    intent.putExtra(PayWebViewActivity.FIXED_TITLE, true);
                    startActivityForResult(intent, REQUEST_WECHAT_H5_PAY);
                } else if (resp == null || resp.getCode() != 2002) {
                    ToastUtil.showShortMessage(resp == null || TextUtils.isEmpty(resp.getMsg()) ? "下单失败" : resp.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure only shows a message; the activity stays open, so the player
                // can try again or close it.
                ToastUtil.showShortMessage(ResourceUtil.getString(ResUtils.getStringId(SogouPayActivity.this, "sogo_game_sdk_get_network_fail")));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the payment page, whatever its result code, triggers a status query, but
        // only once an order has been created.
        if (requestCode == REQUEST_WECHAT_H5_PAY && mWebOrderId != null) {
            // Copied into a final local so that the listener reports the order it actually
            // queried.
            final String orderId = mWebOrderId;
            PayUtil.getPayStatus(UserManager.getInstance().getUserInfo(), orderId, new GetPayStatusListener() {
                @Override
                public void payStatusSucc(String sgOrderId) {
                    paySuccess(sgOrderId, mPayParam.app_data);
                }

                @Override
                public void payStatusUnknow() {
                    // An unknown status only shows a message and leaves the activity open, so the
                    // player can pay again or close it.
                    ToastUtil.showShortMessage("未查询到支付结果");
                }

                @Override
                public void payStatusError(int errorCode) {
                    // Unlike a cancel, an error reports the real order id instead of
                    // PAY_ERROR_ORDERID.
                    payFail(errorCode, orderId, mPayParam.app_data);
                }
            });
        }
    }

    @Override
    public void paySuccess(String sgOrderId, String cpOrderId) {
        // After the first outcome the callback is null, so any later success or failure only
        // finishes the activity.
        PayCallback callback = takeCallback();
        if (callback != null) {
            callback.paySuccess(sgOrderId, cpOrderId);
        }
        finish();
    }

    @Override
    public void payFail(int code, String sgOrderId, String cpOrderId) {
        PayCallback callback = takeCallback();
        if (callback != null) {
            callback.payFail(code, sgOrderId, cpOrderId);
        }
        finish();
    }

    /**
     * 关闭支付界面（返回键、关闭按钮）：向游戏报告取消。
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; payFail reports the cancel with PAY_ERROR_ORDERID as
        // the order id and then finishes the activity.
        payFail(Constants.PAY_CANCEL, Constants.PAY_ERROR_ORDERID, mPayParam.app_data);
    }

    /**
     * 游戏的回调只交出一次。
     */
    private PayCallback takeCallback() {
        // Reading and clearing the field together means the game hears only one result, even if
        // back is pressed after a payment has already been reported.
        PayCallback callback = mPayCallback;
        mPayCallback = null;
        return callback;
    }
}
