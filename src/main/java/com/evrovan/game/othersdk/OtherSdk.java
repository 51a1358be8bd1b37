/*
 * Abstract contract that each third-party channel adapter implements: init, login, user switching,
 * payment, floating view control, release and user lookup. OtherSdkProxy holds one instance of it
 * and drives the chosen channel through this type. The public listener fields give subclasses a
 * place to keep callbacks between calls.
 */
package com.evrovan.game.othersdk;

import android.app.Activity;
import android.content.Context;

import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.user.UserInfo;

import java.util.Map;

public abstract class OtherSdk
{
    /**
     * Always holds "OtherSdk", even inside subclasses, because it names OtherSdk.class rather than
     * getClass(); QNSdk's log lines carry this tag too.
     */
    public final String TAG = OtherSdk.class.getSimpleName();

    public abstract void prepare();
    public abstract void init(Context context, InitCallback listener);
    public abstract void login(Activity context, LoginListener listener);
    public abstract void switchUser(Context context, SwitchUserListener listener);
    public abstract void release();
    public abstract void pay(Context context, Map<String, Object> optionData, PayCallback payListener);
    public abstract void showFloatView(Context context);
    public abstract void hideFloatView(Context context);
    public abstract UserInfo getUserInfo(Context context);



    public InitCallback listener;
    public SwitchUserListener mSwitchlistener;
    public LoginListener mLoginListener;
    public PayCallback mPayListener;
}
