/*
 * A plain stand-in for the channel SDK (package com.shuxiangbaima.gamesdk), which cannot be had: only the
 * members that the SDK's channel adapter (othersdk/qn/QNSdk) calls. It answers at once on the caller's
 * thread, keeps its state in public fields, and its pay answers unpaid unless a test sets paid.
 */
package com.shuxiangbaima.gamesdk;

import android.app.Activity;
import android.content.Context;

import com.shuxiangbaima.gamesdk.listener.InitCallbackListener;
import com.shuxiangbaima.gamesdk.listener.LoginCallbackListener;
import com.shuxiangbaima.gamesdk.listener.PayCallbackListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TTSDK {
    private static final TTSDK INSTANCE = new TTSDK();

    /** Whether dspay answers paid; false unless a test sets it. */
    public boolean paid;
    /** The channel account that dslogin signs in; null: the player gives up signing in. */
    public DSUserInfo player = new DSUserInfo("qn_player", "90001");
    /** The account signed in, null before dslogin. */
    public DSUserInfo user;
    /** The option maps that dspay got, oldest first. */
    public final List<Map<String, Object>> payments = new CopyOnWriteArrayList<>();
    private DSConfig config;
    private boolean inited;

    public static TTSDK getInstance() {
        return INSTANCE;
    }

    public DSConfig getConfig(Context context) {
        if (config == null) {
            config = new DSConfig();
        }
        return config;
    }

    public void dsinit(Context context, InitCallbackListener listener) {
        if (config == null || isEmpty(config.appKey) || isEmpty(config.gid)) {
            listener.initFail(1, "appKey或gid为空");
            return;
        }
        inited = true;
        listener.initSuccess();
    }

    public void dslogin(Activity activity, LoginCallbackListener listener) {
        if (!inited) {
            listener.loginFail(2, "未初始化");
        } else if (player == null) {
            listener.loginFail(3, "取消登录");
        } else {
            user = player;
            listener.loginSuccess(0, user);
        }
    }

    public void dspay(Context context, Map<String, Object> optionData, PayCallbackListener listener) {
        String appData = String.valueOf(optionData.get("app_data"));
        if (user == null) {
            listener.payFail(4, "", appData);
            return;
        }
        payments.add(optionData);
        String orderId = "qn" + payments.size();
        if (paid) {
            listener.paySuccess(orderId, appData);
        } else {
            listener.payFail(5, orderId, appData);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
