/*
 * A transparent activity that hosts either a web page or the home screen, chosen by an integer
 * "type" extra in onCreate. It joins the shared ObserverManager in onCreate and leaves it in
 * onDestroy, so loginStateInvalid can reach it while it exists. When that callback fires, it shows
 * a toast, starts a relogin and closes. Fragments reach this activity through CallBackListener to
 * add or replace fragments, go back or finish. The switch-user listener given to start is held
 * statically until the activity is destroyed while finishing.
 */
package com.evrovan.game.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.observer.ObserverManager;
import com.evrovan.game.common.observer.ReloginObserver;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.sdk.fragment.HomeFragment;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.listener.RealNameCallback;

public class SogouFloatActivity extends BaseTransparentActivity implements CallBackListener,
        RealNameCallback,ReloginObserver {
    /**
     * A shared singleton. The addObserver call in onCreate and the removeObserver call in
     * onDestroy must stay paired, or the manager keeps a reference to a destroyed activity.
     */
    private ObserverManager manager = ObserverManager.getInstance();
    /**
     * These are the intent extra keys read in onCreate. A caller that passes type 1 should also
     * put name and url, because they go straight into WebFragment.
     */
    public static String FLOAT_TYPE = "type";
    public static String FLOAT_NAME = "name";
    public static String FLOAT_URL = "url";
    private int type;
    private String name;
    private String url;

    /**
     * It is static, so it outlives any one instance. onDestroy clears it only when the activity is
     * finishing, so a recreated instance, such as after a configuration change, still hands it to
     * HomeFragment.
     */
    private static SwitchUserListener mSwitchUserListener;

    /**
     * Starts the activity. The listener is kept in a static field so
     * that onCreate can pass it to HomeFragment. No extras are put on the intent, so type stays 0
     * and HomeFragment opens.
     */
    public static void start(Context mContext, SwitchUserListener switchUserListener) {
        mSwitchUserListener = switchUserListener;
        Intent intent = new Intent();
        intent.setClass(mContext, SogouFloatActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void getFloatWindowScale(WindowScale windowScale) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager.addObserver(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra or a null intent leaves type at 0, which selects HomeFragment below.
            type = intent.getIntExtra(FLOAT_TYPE, 0);
            name = intent.getStringExtra(FLOAT_NAME);
            url = intent.getStringExtra(FLOAT_URL);

        }
        // Only the exact value 1 opens the web page. Every other value, including 0, opens
        // HomeFragment.
        if (type == 1) {
            // The first fragment is added with false, while fragments requested later through
            // onAddFragment pass true.
            addFragment(WebFragment.newInstance(name, url,null), false);
        } else {
            addFragment(HomeFragment.getInstance(mSwitchUserListener), false);
        }
    }

    @Override
    public void realNameSuccess() {

    }

    @Override
    public void realNameFail(int code, String msg) {

    }

    @Override
    public void loginStateInvalid(int code) {
        // The toast tells the user that the account has been logged in on another device and must
        // log in again.
        ToastUtil.showShortMessage("账号在其他设备已登录，需重新登录...");
        // Relogin gets this activity as its context, but finish() runs right after the call, not
        // after the login result.
        UserManager.getInstance().relogin(SogouFloatActivity.this, false,
                new LoginListener() {
                    @Override
                    public void loginSuccess(int state, UserInfo userInfo) {
                        ToastUtil.showShortMessage("登录成功");
                    }

                    @Override
                    public void loginFail(int state, String msg) {

                    }
                });
        finish();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onAddFragment(BaseFragment fragment) {
        addFragment(fragment, true);
    }

    @Override
    public void onBackPress() {
        onBackPressed();
    }

    @Override
    public void onReplaceFragment(BaseFragment fragment) {
        replaceFragment(fragment, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.removeObserver(this);
        // When the destroy is only a recreation, the static listener is kept so the new instance
        // can reuse it.
        if (isFinishing()) {
            mSwitchUserListener = null;
        }
    }
}
