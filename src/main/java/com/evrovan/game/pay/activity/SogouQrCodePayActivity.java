/*
 * Runs a QR code payment. QrCodePay stores the game's callback and starts the activity, and
 * onCreate shows the product and the payment buttons that PayParam.qrcodePay allows. A button
 * click creates an order on the server and downloads the order's QR image over a separate OkHttp
 * call. Back on the main thread, it shows the image and starts polling the order every
 * CHECK_INTERVAL milliseconds. mOrderId names the order being polled: it is cleared when a new
 * code is requested or a result is handed over, and answers for any other order are dropped.
 * Success, error and cancel all end in takeCallback, which stops polling and gives the game its
 * result once.
 */
package com.evrovan.game.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ResourceUtil;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.pay.Constants;
import com.evrovan.game.pay.bean.OrderBean;
import com.evrovan.game.pay.bean.PayParam;
import com.evrovan.game.pay.listener.GetPayStatusListener;
import com.evrovan.game.pay.listener.GetQrCodeListener;
import com.evrovan.game.pay.listener.QrCodePayCallback;
import com.evrovan.game.pay.network.SogouPayServerClient;
import com.evrovan.game.pay.network.SogouPayServerService;
import com.evrovan.game.pay.payUtils.PayUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 二维码支付（云游戏环境）：玩家按 PayParam.qrcodePay 的开关选微信或支付宝，显示服务器给出的
 * 二维码与订单，然后定时查询订单，直到已支付、失败或玩家取消。
 */
public class SogouQrCodePayActivity extends BaseTransparentActivity implements QrCodePayCallback {
    /**
     * Three seconds between status queries; the next query is only scheduled after the previous
     * one answered unknown.
     */
    private static final long CHECK_INTERVAL = 3000;

    private static PayCallback sPayCallback;

    private PayCallback mPayCallback;
    private PayParam mPayParam;
    private String mOrderId;
    /**
     * A main-looper handler used both for the polling delay and to bring OkHttp callbacks, which
     * run on background threads, back to the thread that may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ImageView qrCodeIv;
    private TextView orderTv;

    /**
     * A single shared runnable, so removeCallbacks can cancel any pending check.
     */
    private final Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkPayStatus();
        }
    };

    /**
     * The callback travels through a static field because an Intent cannot carry it; onCreate
     * takes it and clears the field.
     */
    public static void QrCodePay(Context context, PayParam payParam, PayCallback payCallback) {
        sPayCallback = payCallback;
        Intent intent = new Intent(context, SogouQrCodePayActivity.class);
        intent.putExtra(Constants.Keys.PAY_PARAM, payParam);
        startFrom(context, intent);
    }

    @Override
    public void getFloatWindowScale(WindowScale windowScale) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "sogou_game_sdk_activity_qrcode_pay"));
        mPayCallback = sPayCallback;
        sPayCallback = null;
        mPayParam = (PayParam) getIntent().getSerializableExtra(Constants.Keys.PAY_PARAM);

        TextView productTv = (TextView) findViewById(ResUtils.getId(this, "sogou_game_sdk_qrcode_pay_product"));
        productTv.setText(String.format(ResourceUtil.getString(ResUtils.getStringId(this, "sogou_game_sdk_pay_product")),
                mPayParam.product_name, mPayParam.amount));
        qrCodeIv = (ImageView) findViewById(ResUtils.getId(this, "sogou_game_sdk_qrcode_pay_image"));
        orderTv = (TextView) findViewById(ResUtils.getId(this, "sogou_game_sdk_qrcode_pay_order"));
        findViewById(ResUtils.getId(this, "sogou_game_sdk_qrcode_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // An empty switch shows both buttons; otherwise the switch is parsed as an int, so a
        // non-numeric value throws. QR_CODE_OPEN_ALI hides the WeChat button, QR_CODE_OPEN_WECHAT
        // hides the ali button, and any other number shows both.
        int open = TextUtils.isEmpty(mPayParam.qrcodePay) ? Constants.Keys.QR_CODE_OPEN_ALL : Integer.valueOf(mPayParam.qrcodePay);
        initPayButton("sogou_game_sdk_qrcode_pay_wechat", open != Constants.Keys.QR_CODE_OPEN_ALI, Constants.Keys.WX_QR_CODE_PAY);
        initPayButton("sogou_game_sdk_qrcode_pay_ali", open != Constants.Keys.QR_CODE_OPEN_WECHAT, Constants.Keys.ALI_QR_CODE_PAY);
    }

    /**
     * 按开关显示或隐藏一种支付方式的按钮，点击时取该方式的二维码
     */
    private void initPayButton(String id, boolean shown, final int payType) {
        Button button = (Button) findViewById(ResUtils.getId(this, id));
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQrCode(payType);
            }
        });
    }

    /**
     * 下单，再取回订单的二维码图片。
     */
    private void getQrCode(int payType) {
        // Stops the old poll and forgets the old order first, so a second click switches orders
        // and late answers about the previous order are ignored.
        mHandler.removeCallbacks(mCheckRunnable);
        mOrderId = null;
        final GetQrCodeListener listener = new GetQrCodeListener() {
            @Override
            public void getQrCodeSucc(byte[] qrCodeImg, OrderBean orderBean) {
                qrCodeIv.setImageBitmap(BitmapFactory.decodeByteArray(qrCodeImg, 0, qrCodeImg.length));
                qrCodeIv.setVisibility(View.VISIBLE);
                orderTv.setText(String.format(ResourceUtil.getString(ResUtils.getStringId(SogouQrCodePayActivity.this,
                        "sogou_game_sdk_qrcode_pay_order")), orderBean.getOrderId()));
                // The order id is set only once the image is shown, and the first query runs
                // CHECK_INTERVAL later.
                mOrderId = orderBean.getOrderId();
                mHandler.postDelayed(mCheckRunnable, CHECK_INTERVAL);
            }

            @Override
            public void getQrCodeFail() {
                // No order id is kept on failure, so nothing is polled until the player clicks
                // again.
                ToastUtil.showShortMessage("二维码获取失败，请重试");
            }
        };
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        SogouPayServerService service = SogouPayServerClient.getGameServerService();
        // Both endpoints take the same arguments; any payType other than WX_QR_CODE_PAY goes to
        // the ali endpoint.
        retrofit2.Call<JsonDataBaseResponse<Object>> call = payType == Constants.Keys.WX_QR_CODE_PAY
                ? service.wxQrCodePay(mPayParam.amount, mPayParam.app_data, mPayParam.product_name, userInfo.getSessionKey(),
                userInfo.getSgid(), GameSDKConfigs.sid, userInfo.getUserId())
                : service.aliQrCodePay(mPayParam.amount, mPayParam.app_data, mPayParam.product_name, userInfo.getSessionKey(),
                userInfo.getSgid(), GameSDKConfigs.sid, userInfo.getUserId());
        call.enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
                // The generic data object is turned back into JSON and read as an OrderBean, whose
                // URL points at the QR image.
                if (resp != null && resp.getCode() == 0 && resp.getData() != null) {
                    String s = new GsonBuilder().create().toJson(resp.getData());
                    loadQrCode(new GsonBuilder().create().fromJson(s, OrderBean.class), listener);
                } else {
                    // The server's message is shown unless it is empty or the code is 2002; the
                    // listener then shows its own retry message as well.
                    if (resp != null && !TextUtils.isEmpty(resp.getMsg()) && resp.getCode() != 2002) {
                        ToastUtil.showShortMessage(resp.getMsg());
                    }
                    listener.getQrCodeFail();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                listener.getQrCodeFail();
            }
        });
    }

    private void loadQrCode(final OrderBean orderBean, final GetQrCodeListener listener) {
        // Fetches the image with a new OkHttpClient instead of the retrofit service. Only a
        // successful HTTP status yields bytes, and either result is posted to mHandler, because
        // the listener updates views.
        new OkHttpClient().newCall(new Request.Builder().url(orderBean.getUrl()).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final byte[] bytes = response.isSuccessful() ? response.body().bytes() : null;
                // Closing the response releases the connection once the body has been read into
                // memory.
                response.close();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bytes != null) {
                            listener.getQrCodeSucc(bytes, orderBean);
                        } else {
                            listener.getQrCodeFail();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.getQrCodeFail();
                    }
                });
            }
        });
    }

    private void checkPayStatus() {
        // Captures the order being asked about. A null id means no order is active: the fetch
        // failed, a new code was requested, or a result was already handed over.
        final String orderId = mOrderId;
        if (orderId == null) {
            return;
        }
        PayUtil.getPayStatus(UserManager.getInstance().getUserInfo(), orderId, new GetPayStatusListener() {
            @Override
            public void payStatusSucc(String sgOrderId) {
                // Each answer is used only if its order is still the current one. A new QR code or
                // a finished payment changes or clears mOrderId, so stale answers are dropped.
                if (orderId.equals(mOrderId)) {
                    QrCodePaySuccess(sgOrderId, mPayParam.app_data);
                }
            }

            @Override
            public void payStatusUnknow() {
                if (orderId.equals(mOrderId)) {
                    // An unknown status keeps the loop going: the same runnable is scheduled again
                    // for another query three seconds later.
                    mHandler.postDelayed(mCheckRunnable, CHECK_INTERVAL);
                }
            }

            @Override
            public void payStatusError(int errorCode) {
                if (orderId.equals(mOrderId)) {
                    // An error shows a fixed failure message and reports the error code to the
                    // game.
                    QrCodePayFail(errorCode, "支付失败", mPayParam.app_data);
                }
            }
        });
    }

    @Override
    public void QrCodePaySuccess(String orderId, String appData) {
        // takeCallback also stops polling before the game hears of the success.
        PayCallback callback = takeCallback();
        if (callback != null) {
            callback.paySuccess(orderId, appData);
        }
        finish();
    }

    @Override
    public void QrCodePayFail(int errCode, String errMsg, String data) {
        ToastUtil.showShortMessage(errMsg);
        // The game gets PAY_ERROR_ORDERID as the order id, not the id of the order that failed.
        payFail(errCode, data);
    }

    @Override
    public void onReplace(BaseFragment fragment, boolean isAdd2BackStack) {
        // Fragments swapped in through this callback can go on the back stack, which onBackPressed
        // pops before it closes anything.
        replaceFragment(fragment, isAdd2BackStack);
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    /**
     * 返回到最初的界面之后再返回，即关闭：停止查询并向游戏报告取消。
     */
    @Override
    public void onBackPressed() {
        // While fragments are on the back stack, back only pops one of them; only at the first
        // screen does it cancel the payment.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        payFail(Constants.PAY_CANCEL, mPayParam.app_data);
    }

    private void payFail(int errCode, String data) {
        PayCallback callback = takeCallback();
        if (callback != null) {
            callback.payFail(errCode, Constants.PAY_ERROR_ORDERID, data);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops any pending check, so the runnable cannot run after the activity is gone.
        mHandler.removeCallbacks(mCheckRunnable);
        super.onDestroy();
    }

    /**
     * 游戏的回调只交出一次；之后不再查询订单。
     */
    private PayCallback takeCallback() {
        // Clearing mOrderId makes any status answer still in flight fail the equals check in
        // checkPayStatus, so nothing is reported twice.
        mHandler.removeCallbacks(mCheckRunnable);
        mOrderId = null;
        PayCallback callback = mPayCallback;
        mPayCallback = null;
        return callback;
    }
}
