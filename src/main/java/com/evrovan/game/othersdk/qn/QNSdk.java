/*
 * Adapts the TTSDK game SDK to the OtherSdk contract. The constructor takes the SDK's shared
 * instance, and init, login and pay each call into it and translate its callbacks into the game's
 * own callback types. Switching users, float views and release are empty, and getUserInfo always
 * returns null.
 */
package com.evrovan.game.othersdk.qn;

import android.app.Activity;
import android.content.Context;

import com.shuxiangbaima.gamesdk.DSConfig;
import com.shuxiangbaima.gamesdk.DSUserInfo;
import com.shuxiangbaima.gamesdk.TTSDK;
import com.shuxiangbaima.gamesdk.listener.InitCallbackListener;
import com.shuxiangbaima.gamesdk.listener.LoginCallbackListener;
import com.shuxiangbaima.gamesdk.listener.PayCallbackListener;
import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.othersdk.OtherSdk;
import com.evrovan.game.pay.Constants;
import com.evrovan.game.user.UserInfo;

import java.util.Map;

public class QNSdk extends OtherSdk {

    private TTSDK sdk;

    public QNSdk(){
        // A single TTSDK instance is obtained once per adapter and reused by every call below.
        sdk = TTSDK.getInstance();
    }

    @Override
    public void prepare() {
    }

    @Override
    public void init(Context context, InitCallback listener) {
        // The config fields are filled from GameSDKConfigs before dsinit is called, so they are in
        // place when initialization starts.
        DSConfig config = sdk.getConfig(context);
        config.gameName = GameSDKConfigs.APP_NAME;
        config.appKey = GameSDKConfigs.APP_KEY;
        config.devMode = GameSDKConfigs.DEV_MODE;
        // The game id is prefixed, so a GID of "123" is sent as "qn_123".
        config.gid = "qn_" + GameSDKConfigs.GID;
        sdk.dsinit(context, new InitCallbackListener() {
            @Override
            public void initSuccess() {
                Logger.i("qndemo", "init success");
                // The init listener is null-checked here, but the login and pay listeners further
                // down are used without a check and must not be null.
                if(listener != null) {
                    listener.initSuccess();
                }
            }

            @Override
            public void initFail(int errorCode, String errorReason) {
                Logger.i("qndemo", "init fail, " + errorCode  + "|" + errorReason);
                if(listener != null) {
                    listener.initFail(errorCode, errorReason);
                }
            }
        });
    }

    @Override
    public void login(Activity context, final LoginListener mLoginListener) {
        sdk.dslogin(context, new LoginCallbackListener() {
            @Override
            public void loginSuccess(int code, DSUserInfo userInfo) {
                Logger.i("qndemo", "login sucess, username: " + userInfo.username
                        + ", user_id: " + userInfo.user_id);
                // Builds the game's UserInfo from the SDK user's id and name and reports it with
                // success code 0.
                UserInfo user = new UserInfo(Long.valueOf(userInfo.user_id), userInfo.username);
                mLoginListener.loginSuccess(0, user);
            }

            @Override
            public void loginFail(int errorCode, String errorReason) {
                Logger.i("qndemo", "login fail, " + errorCode + "|" + errorReason);
                // Reports a fixed code 1 with the SDK's reason, so the SDK's own errorCode does
                // not reach the caller.
                mLoginListener.loginFail(1, errorReason);
            }
        });
    }

    /**
     * Does nothing, so the listener is never called back.
     */
    @Override
    public void switchUser(Context activity, SwitchUserListener mSwitchlistener) {

    }

    @Override
    public void showFloatView(Context context) {
    }

    @Override
    public void hideFloatView(Context context) {
    }

    @Override
    public void release() {

    }

    @Override
    public void pay(Context activity, Map<String, Object> optionData, final PayCallback mPayListener) {
        // Each of the amount, product name and app data entries must be present in optionData,
        // since toString is called on its value.
        String amountText = optionData.get(Constants.Keys.PAY_AMOUNT).toString();
        String product_name = optionData.get(Constants.Keys.PAY_PRODUCT_NAME).toString();
        String app_data = optionData.get(Constants.Keys.PAY_APP_DATA).toString();
        // The amount text must parse as a double, e.g. "6" gives 6.0; non-numeric text throws
        // NumberFormatException.
        double amount = Double.parseDouble(amountText);
        // This value appears only in the log line below.
        String notifyUrl = "501";
        Logger.i(TAG, "qn amount" + amount + " product_name:" + product_name + " app_data:" + app_data + " notifyUrl:" + notifyUrl + " app_data:" + app_data);

        // The whole optionData map is passed to dspay unchanged; the values extracted above serve
        // only the log.
        sdk.dspay(activity, optionData, new PayCallbackListener() {
            @Override
            public void paySuccess(String orderId, String backChannel) {
                Logger.i("qndemo", "pay success, orderId: " + orderId + ", appData: " + backChannel);
                mPayListener.paySuccess(orderId, backChannel);

                Logger.i(TAG, "qn 支付成功!");
            }

            @Override
            public void payFail(int errorCode, String orderId, String backChannel) {
                Logger.i("qndemo", "pay fail, orderId: " + orderId + ", appData: " + backChannel);
                Logger.i(TAG, "qn 支付失败!");
                // Failure is reported with a fixed code 400, replacing the SDK's errorCode, while
                // the order id and channel pass through.
                mPayListener.payFail(400, orderId, backChannel);
            }
        });
    }

    // 不支持
    @Override
    public UserInfo getUserInfo(Context context) {
        // Always null, so callers get no user details from this channel.
        return null;
    }
}
