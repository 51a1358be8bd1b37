/*
 * Logs the player in with one tap, as a chain of callbacks: start asks for a receiver number,
 * sendSms sends that number an SMS whose body comes from LoginHelper.getIMSI, and checkResult then
 * asks the server about that body every CHECK_INTERVAL ms. Once an account comes back, it logs in
 * to the server with that account's name and MD5-hashed password. fail is the common stop for
 * every step: it cancels the pending query and re-enables the button so the player can retry.
 * mResultSent makes sure mLoginListener hears at most one result: success, cancel through finish,
 * or nothing when the account screen takes the listener over.
 */
package com.evrovan.game.user.ui.oneclick;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.bean.SMSReceiverNumberBean;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.bean.OneClickLoginRegisterBean;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.GetNumberCallback;
import com.evrovan.game.user.listener.OneClickLoginRegisterCallback;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.util.LoginHelper;

/**
 * 一键登录：本机向服务器给出的号码发一条短信，服务器收到后为本机号码注册（或找到）账号，
 * 查到结果后用该账号登录。也可以转到账号登录界面。
 */
public class SogouOneClickLoginActivity extends BaseTransparentActivity implements View.OnClickListener {

    /**
     * With queries spaced 2000 ms apart, the first comes 2 s after the send and at most 30 are
     * made, so the server has roughly a minute to see the SMS.
     */
    private static final int MAX_CHECK_TIMES = 30;
    private static final long CHECK_INTERVAL = 2000;

    /**
     * A started activity cannot receive an object through its intent, so login parks the listener
     * here and onCreate takes it.
     */
    private static UserLoginListener sLoginListener;
    private UserLoginListener mLoginListener;
    /**
     * Set once the listener has had its answer or has been handed on; any later success or finish
     * then reports nothing.
     */
    private boolean mResultSent;

    private TextView mStatusTv;
    private Button mLoginBtn;
    /**
     * Kept after sending because every result query passes this same string.
     */
    private String mContent;
    /**
     * Failed queries since the last send; sendSms resets it so a retry gets the full 30 queries
     * again.
     */
    private int mCheckTimes;
    /**
     * Tells onDestroy that mSmsReceiver went to LoginHelper.sendSMS and must be unregistered.
     */
    private boolean mReceiverRegistered;
    private final Handler mHandler = new Handler();

    /**
     * One shared instance, so removeCallbacks(mCheckResult) stops the query loop wherever it is.
     */
    private final Runnable mCheckResult = new Runnable() {
        @Override
        public void run() {
            checkResult();
        }
    };

    /**
     * 短信发送结果；发送失败就不再查询
     */
    private final BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a failed send acts; fail also removes the query that sendSms has already
            // posted.
            if (getResultCode() != Activity.RESULT_OK) {
                fail("短信发送失败，请使用其他方式登录");
            }
        }
    };

    public static void login(Context ctx, UserLoginListener loginListener) {
        sLoginListener = loginListener;
        Intent intent = new Intent(ctx, SogouOneClickLoginActivity.class);
        startFrom(ctx, intent);
    }

    @Override
    public void getFloatWindowScale(WindowScale windowScale) {
        windowScale.landscapeHeightScale = 0.95f;
        windowScale.portraitWidthScale = 0.95f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "sogou_game_sdk_activity_one_click_login"));
        mLoginListener = sLoginListener;
        // Cleared so the static field does not keep the listener after this screen has taken it.
        sLoginListener = null;
        mStatusTv = (TextView) findViewById(ResUtils.getId(this, "sogou_game_sdk_one_click_status"));
        mLoginBtn = (Button) findViewById(ResUtils.getId(this, "sogou_game_sdk_one_click_btn"));
        mLoginBtn.setOnClickListener(this);
        findViewById(ResUtils.getId(this, "sogou_game_sdk_one_click_other")).setOnClickListener(this);
        findViewById(ResUtils.getId(this, "sogou_game_sdk_one_click_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name at run time through ResUtils, so they are compared with if
        // chains rather than a switch.
        if (id == ResUtils.getId(this, "sogou_game_sdk_one_click_btn")) {
            start();
        } else if (id == ResUtils.getId(this, "sogou_game_sdk_one_click_other")) {
            // 监听交给账号登录界面，本界面不再回调
            mResultSent = true;
            // Because mResultSent is already set, the finish call that follows will not report a
            // cancel to this listener.
            LoginHelper.normalLogin(this, null, 0, mLoginListener);
            finish();
        } else if (id == ResUtils.getId(this, "sogou_game_sdk_one_click_close")) {
            finish();
        }
    }

    private void start() {
        // Disabled so a second tap cannot start a second flow while one runs; only fail turns it
        // back on.
        mLoginBtn.setEnabled(false);
        mStatusTv.setText("正在获取短信号码…");
        LoginHelper.getSmsReceiverNumber(new GetNumberCallback() {
            @Override
            public void getNumberSuccess(SMSReceiverNumberBean bean) {
                sendSms(bean);
            }

            @Override
            public void getNumberFail(int errorCode, String errorMsg) {
                fail(errorMsg);
            }
        });
    }

    private void sendSms(SMSReceiverNumberBean bean) {
        try {
            // The server's bean.currentTime goes into the body, and the result is then looked up
            // by that body.
            mContent = LoginHelper.getIMSI(this, bean.currentTime);
            mReceiverRegistered = true;
            LoginHelper.sendSMS(this, bean.num, mContent, mSmsReceiver);
        } catch (SecurityException | UnsupportedOperationException e) {
            // 没有权限，或设备不能发短信
            fail("无法发送短信，请使用其他方式登录");
            return;
        }
        mStatusTv.setText("短信已发送，正在登录…");
        mCheckTimes = 0;
        // Removed first so a retry after a failure never leaves two query chains running.
        mHandler.removeCallbacks(mCheckResult);
        mHandler.postDelayed(mCheckResult, CHECK_INTERVAL);
    }

    /**
     * 服务器收到短信前返回失败，隔一会儿再查，查满次数为止
     */
    private void checkResult() {
        LoginHelper.checkOneClickLoginRegisterResult(mContent, new OneClickLoginRegisterCallback() {
            @Override
            public void registerSucc(OneClickLoginRegisterBean bean) {
                // The account's password is hashed with MD5.crypt before it is passed to
                // loginToServer.
                LoginHelper.loginToServer(SogouOneClickLoginActivity.this, bean.userName, MD5.crypt(bean.password),
                        null, null, new UserLoginListener() {
                            @Override
                            public void loginSuccess(int code, User user) {
                                // If the screen was already closed and finish reported a cancel, a
                                // late success is not passed on.
                                if (!mResultSent) {
                                    mResultSent = true;
                                    if (mLoginListener != null) {
                                        mLoginListener.loginSuccess(code, user);
                                    }
                                }
                                // Reached after mResultSent is set, so finish closes the screen
                                // without reporting a cancel.
                                finish();
                            }

                            @Override
                            public void loginFail(int code, String msg) {
                                fail(msg);
                            }
                        });
            }

            @Override
            public void registerFail(int errorCode, String errorMsg) {
                // isFinishing stops the polling once the screen is closing. On the 30th failure
                // mCheckTimes becomes 30, which is not below 30, so fail shows the server's
                // message.
                if (++mCheckTimes < MAX_CHECK_TIMES && !isFinishing()) {
                    mHandler.postDelayed(mCheckResult, CHECK_INTERVAL);
                } else {
                    fail(errorMsg);
                }
            }
        });
    }

    /**
     * This is the only place the button is re-enabled, and it also cancels the query loop; any
     * step may call it, including more than once.
     */
    private void fail(String msg) {
        mHandler.removeCallbacks(mCheckResult);
        mStatusTv.setText(msg);
        mLoginBtn.setEnabled(true);
    }

    /**
     * 没有结果就关闭即取消
     */
    @Override
    public void finish() {
        // Every exit goes through here, including the success path, so the listener hears either
        // success or cancel and never both.
        if (!mResultSent) {
            mResultSent = true;
            if (mLoginListener != null) {
                mLoginListener.loginFail(UserLoginListener.LOGIN_CANCEL, "取消登录");
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops a query still waiting in mHandler from running against a destroyed screen.
        mHandler.removeCallbacks(mCheckResult);
        if (mReceiverRegistered) {
            unregisterReceiver(mSmsReceiver);
        }
        super.onDestroy();
    }
}
