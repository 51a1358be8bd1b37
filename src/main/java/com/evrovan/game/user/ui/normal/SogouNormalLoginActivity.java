/*
 * Login screen with an account tab, a phone tab, third-party buttons and a register link, started
 * through login or loginForResult. The caller's listener travels through a static field into the
 * instance in onCreate. Every path ends in loginSuccess or loginFail, mResultSent lets the
 * listener hear exactly one of them, and finish turns a close without a result into a cancel.
 * Account login keeps the name and the hashed password so the captcha dialog can retry, and the
 * SMS resend countdown is saved to preferences so it survives reopening the screen.
 */
package com.evrovan.game.user.ui.normal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.bean.CaptchaBean;
import com.evrovan.game.common.constants.SPConstants;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.LoadingDialogHelper;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ResourceUtil;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.user.bean.SMSCaptchaBean;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.GetCaptchaListener;
import com.evrovan.game.user.listener.RegisterDialogCallback;
import com.evrovan.game.user.listener.RegisterListener;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.ui.register.RegisterFragment;
import com.evrovan.game.user.util.LoginHelper;

import java.text.DecimalFormat;

/**
 * 账号登录界面：账号密码（需要时图形验证码）、手机号短信验证码、第三方登录和注册。
 * 结果只通过启动时传入的监听回调一次；关闭界面即取消。
 */
public class SogouNormalLoginActivity extends BaseTransparentActivity implements CallBackListener,
        UserLoginListener, View.OnClickListener {

    /**
     * Intent extra keys, read back in onCreate.
     */
    private static final String EXTRA_USER_NAME = "userName";
    private static final String EXTRA_LOGIN_TYPE = "loginResWay";
    private static final String EXTRA_IS_SWITCH = "isSwitch";
    private static final int REQUEST_LOGIN = 0x1101;
    /**
     * Resend wait after a code is sent; restoreCountDown checks against the same window.
     */
    private static final int SMS_COUNT_DOWN_SECONDS = 60;

    /**
     * Hand-off slot between the static starters and onCreate; a second start before onCreate
     * overwrites it.
     */
    private static UserLoginListener sLoginListener;
    private UserLoginListener mLoginListener;
    /**
     * Set on the first result; later results are not forwarded, and finish is allowed to close.
     */
    private boolean mResultSent;
    private boolean mIsSwitch;

    private TextView mAccountTab, mPhoneTab, mErrorTv;
    private View mAccountPanel, mPhonePanel;
    private EditText mAccountEt, mPasswordEt, mPhoneEt, mSmsCodeEt;
    private Button mSendCodeBtn;
    private boolean mPhoneMode;

    // 账号登录时发送的账号和MD5密码，图形验证码弹框重试时再用
    private String mUserName;
    private String mPassword;
    private PhoneLoginCaptchaDialog mCaptchaDialog;

    private int mSecond;
    private final Handler mHandler = new Handler();
    /**
     * Ticks once a second. Starting from 60, the button shows 60 down to 1 as two digits and is
     * re-enabled when the count reaches 0, about one minute in all.
     */
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            if (mSecond > 0) {
                mSendCodeBtn.setEnabled(false);
                mSendCodeBtn.setText("重新发送" + new DecimalFormat("00").format(mSecond));
                mSecond--;
                mHandler.postDelayed(this, 1000);
            } else {
                mSendCodeBtn.setEnabled(true);
                mSendCodeBtn.setText("发送验证码");
            }
        }
    };

    public static void login(Context ctx, String userName, int loginType, boolean isSwitch, UserLoginListener loginListener) {
        // Must be set before the activity starts, since onCreate picks it up.
        sLoginListener = loginListener;
        Intent intent = newIntent(ctx, userName, loginType, isSwitch);
        startFrom(ctx, intent);
    }

    public static void loginForResult(Activity ctx, String userName, int loginType, UserLoginListener loginListener) {
        sLoginListener = loginListener;
        // Always started as a switch flow, so cancelling reports the switch-cancel message.
        ctx.startActivityForResult(newIntent(ctx, userName, loginType, true), REQUEST_LOGIN);
    }

    private static Intent newIntent(Context ctx, String userName, int loginType, boolean isSwitch) {
        Intent intent = new Intent(ctx, SogouNormalLoginActivity.class);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_LOGIN_TYPE, loginType);
        intent.putExtra(EXTRA_IS_SWITCH, isSwitch);
        return intent;
    }

    @Override
    public void getFloatWindowScale(WindowScale windowScale) {
        windowScale.landscapeHeightScale = 0.95f;
        windowScale.portraitWidthScale = 0.95f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "sogou_game_sdk_activity_normal_login"));
        // Moved into the instance and cleared so that the static field does not keep the listener
        // alive.
        mLoginListener = sLoginListener;
        sLoginListener = null;
        mIsSwitch = getIntent().getBooleanExtra(EXTRA_IS_SWITCH, false);
        initView();
        // 上次的账号填进账号框；第三方账号（2:QQ 3:人人 4:微博）没有密码，不填
        String userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        int loginType = getIntent().getIntExtra(EXTRA_LOGIN_TYPE, 0);
        if (!TextUtils.isEmpty(userName) && (loginType < 2 || loginType > 4)) {
            mAccountEt.setText(userName);
        }
        // Runs after initView, since it writes to the phone field and the send button.
        restoreCountDown();
    }

    private void initView() {
        mAccountTab = (TextView) findViewById(ResUtils.getId(this, "sogou_game_sdk_login_tab_account"));
        mPhoneTab = (TextView) findViewById(ResUtils.getId(this, "sogou_game_sdk_login_tab_phone"));
        mAccountPanel = findViewById(ResUtils.getId(this, "sogou_game_sdk_login_account_panel"));
        mPhonePanel = findViewById(ResUtils.getId(this, "sogou_game_sdk_login_phone_panel"));
        mAccountEt = (EditText) findViewById(ResUtils.getId(this, "sogou_game_sdk_login_account_et"));
        mPasswordEt = (EditText) findViewById(ResUtils.getId(this, "sogou_game_sdk_login_password_et"));
        mPhoneEt = (EditText) findViewById(ResUtils.getId(this, "sogou_game_sdk_login_phone_et"));
        mSmsCodeEt = (EditText) findViewById(ResUtils.getId(this, "sogou_game_sdk_login_sms_code_et"));
        mSendCodeBtn = (Button) findViewById(ResUtils.getId(this, "sogou_game_sdk_login_send_code_btn"));
        mErrorTv = (TextView) findViewById(ResUtils.getId(this, "sogou_game_sdk_login_error_tv"));
        mPhoneEt.addTextChangedListener(new PhoneTextWatcher(mPhoneEt) {
        });
        // All these views share onClick, which tells them apart by resource id.
        for (String id : new String[]{"sogou_game_sdk_login_close", "sogou_game_sdk_login_tab_account",
                "sogou_game_sdk_login_tab_phone", "sogou_game_sdk_login_send_code_btn", "sogou_game_sdk_login_btn",
                "sogou_game_sdk_login_register_tv", "sogou_game_sdk_login_qq", "sogou_game_sdk_login_sina",
                "sogou_game_sdk_login_renren"}) {
            findViewById(ResUtils.getId(this, id)).setOnClickListener(this);
        }
        // The screen starts on the account tab.
        showPhoneMode(false);
    }

    private void showPhoneMode(boolean phoneMode) {
        mPhoneMode = phoneMode;
        mAccountTab.setSelected(!phoneMode);
        mPhoneTab.setSelected(phoneMode);
        mAccountPanel.setVisibility(phoneMode ? View.GONE : View.VISIBLE);
        mPhonePanel.setVisibility(phoneMode ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE, so the error line keeps its space.
        mErrorTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getId(this, "sogou_game_sdk_login_close")) {
            // Goes through the overridden finish, so closing without a result reports a cancel.
            finish();
        } else if (id == ResUtils.getId(this, "sogou_game_sdk_login_tab_account")) {
            showPhoneMode(false);
        } else if (id == ResUtils.getId(this, "sogou_game_sdk_login_tab_phone")) {
            showPhoneMode(true);
        } else if (id == ResUtils.getId(this, "sogou_game_sdk_login_send_code_btn")) {
            sendSmsCode();
        } else if (id == ResUtils.getId(this, "sogou_game_sdk_login_btn")) {
            if (mPhoneMode) {
                phoneLogin();
            } else {
                accountLogin();
            }
        } else if (id == ResUtils.getId(this, "sogou_game_sdk_login_register_tv")) {
            addFragment(RegisterFragment.newInstance(), true);
        } else if (id == ResUtils.getId(this, "sogou_game_sdk_login_qq")) {
            // The buttons map to types 2, 4 and 3, the same codes that onCreate and UserManager
            // treat as third-party accounts.
            thirdLogin(2);
        } else if (id == ResUtils.getId(this, "sogou_game_sdk_login_sina")) {
            thirdLogin(4);
        } else if (id == ResUtils.getId(this, "sogou_game_sdk_login_renren")) {
            thirdLogin(3);
        }
    }

    private void showError(String msg) {
        mErrorTv.setVisibility(View.VISIBLE);
        // An empty message falls back to the generic network-failure string.
        mErrorTv.setText(TextUtils.isEmpty(msg)
                ? ResourceUtil.getString(ResUtils.getStringId(this, "sogo_game_sdk_get_network_fail")) : msg);
    }

    /**
     * 账号登录：账号名不带后缀时加上，手机号原样；密码以MD5发送。服务器要求图形验证码（code 6）时弹出验证码框。
     */
    private void accountLogin() {
        String name = mAccountEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showError("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showError("请输入密码");
            return;
        }
        // Phone numbers are sent as typed; other names get the suffix from LoginHelper.
        mUserName = LoginHelper.isMobile(name) ? name : LoginHelper.addSuffix(name);
        // Hashed once here and reused for the captcha retry.
        mPassword = MD5.crypt(password);
        LoadingDialogHelper.show(getSupportFragmentManager(), name, "登录中……");
        LoginHelper.loginToServer(this, mUserName, mPassword, null, null, loginResult(true));
    }

    /**
     * 登录结果：关掉加载框（有的话），成功即本界面的结果；账号登录（accountLogin）要求图形验证码（code 6）时弹出验证码框，
     * 其他失败显示在本界面
     */
    private UserLoginListener loginResult(final boolean accountLogin) {
        return new UserLoginListener() {
            @Override
            public void loginSuccess(int code, User user) {
                LoadingDialogHelper.dismiss();
                // Delegates to the activity so the one-result rule applies.
                SogouNormalLoginActivity.this.loginSuccess(code, user);
            }

            @Override
            public void loginFail(int code, String msg) {
                LoadingDialogHelper.dismiss();
                // Only account login reacts to NEED_CAPTCHA; phone and third-party failures show
                // the message instead.
                if (accountLogin && code == RegisterListener.NEED_CAPTCHA) {
                    mCaptchaDialog = PhoneLoginCaptchaDialog.getInstance(mUserName, mPassword, null, null,
                            PhoneLoginCaptchaDialog.NORMAL_LOGIN, mCaptchaCallback);
                    mCaptchaDialog.show(getSupportFragmentManager());
                } else {
                    showError(msg);
                }
            }
        };
    }

    private final RegisterDialogCallback mCaptchaCallback = new RegisterDialogCallback() {
        @Override
        public void onBack() {
        }

        @Override
        public void refreshCaptcha(GetCaptchaListener captchaListener) {
            // Requests a fresh captcha of the login type.
            LoginHelper.getCaptcha(CaptchaBean.TYPE_LOGIN, captchaListener);
        }

        @Override
        public void register(String captcha, String captchaId, RegisterListener registerListener) {
        }

        @Override
        public void login(String captcha, String captchaId, final UserLoginListener dialogListener) {
            // Retries with the name and hash kept by accountLogin, plus the captcha answer.
            LoginHelper.loginToServer(SogouNormalLoginActivity.this, mUserName, mPassword, captcha, captchaId,
                    new UserLoginListener() {
                        @Override
                        public void loginSuccess(int code, User user) {
                            // Closes the dialog before the activity finishes.
                            mCaptchaDialog.dismiss();
                            SogouNormalLoginActivity.this.loginSuccess(code, user);
                        }

                        @Override
                        public void loginFail(int code, String msg) {
                            // A failure goes back to the dialog's own listener; the activity
                            // itself shows nothing.
                            dialogListener.loginFail(code, msg);
                        }
                    });
        }
    };

    private String getMobile() {
        // Spaces are removed before the emptiness and format checks.
        String mobile = mPhoneEt.getText().toString().replace(" ", "").trim();
        if (TextUtils.isEmpty(mobile)) {
            showError(ResourceUtil.getString(ResUtils.getStringId(this, "sogo_game_sdk_input_phone_num_please")));
            // Null tells callers that the error has already been shown.
            return null;
        }
        if (!LoginHelper.isMobile(mobile)) {
            showError(ResourceUtil.getString(ResUtils.getStringId(this, "sogo_game_sdk_input_valid_phone_num")));
            return null;
        }
        return mobile;
    }

    /**
     * 发送登录短信验证码；服务器要求图形验证码（code 6）时由验证码框完成发送。
     */
    private void sendSmsCode() {
        final String mobile = getMobile();
        if (mobile == null) {
            return;
        }
        // Disabled at once against repeated taps. Each non-success branch below re-enables it, and
        // success hands it over to the countdown.
        mSendCodeBtn.setEnabled(false);
        UserServerServiceClient.getUserService().sendPhoneLoginSmsCaptcha(mobile, null, null)
                .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> response) {
                        if (response != null && response.getCode() == 0) {
                            onSmsSent(mobile);
                        } else if (response != null && response.getCode() == RegisterListener.NEED_CAPTCHA
                                && response.getData() != null) {
                            Gson gson = new GsonBuilder().create();
                            // The response data is re-serialized and parsed to read url and
                            // captchaToken.
                            SMSCaptchaBean bean = gson.fromJson(gson.toJson(response.getData()), SMSCaptchaBean.class);
                            PhoneLoginCaptchaDialog.newInstance(bean.url, bean.captchaToken, mobile,
                                    PhoneLoginCaptchaDialog.FROM_PHONE_LOGIN, new PhoneLoginCaptchaDialog.SendSMSListener() {
                                        @Override
                                        public void sendSMSSuccess() {
                                            onSmsSent(mobile);
                                        }

                                        @Override
                                        public void sendSMSFail() {
                                            mSendCodeBtn.setEnabled(true);
                                        }
                                    }).show(getSupportFragmentManager());
                        } else {
                            mSendCodeBtn.setEnabled(true);
                            // A null response shows the network-failure text through showError.
                            showError(response != null ? response.getMsg() : null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        mSendCodeBtn.setEnabled(true);
                        showError(null);
                    }
                });
    }

    /**
     * 发送时间和手机号存起来，界面再打开时接着倒计时（退出游戏时AdManager清除）
     */
    private void onSmsSent(String mobile) {
        SPUtils.getInstance().put(SPConstants.PHONE_SMS_COUNT_DOWN, System.currentTimeMillis());
        SPUtils.getInstance().put(SPConstants.PHONE_SMS, mobile);
        ToastUtil.showShortMessage("验证码发送成功");
        startCountDown(SMS_COUNT_DOWN_SECONDS);
    }

    private void restoreCountDown() {
        // Remaining milliseconds are the saved send time plus 60 s minus now. A code sent 15.5 s
        // ago gives 44500 ms, which restarts the countdown at 44 s.
        long left = SPUtils.getInstance().getLong(SPConstants.PHONE_SMS_COUNT_DOWN)
                + SMS_COUNT_DOWN_SECONDS * 1000L - System.currentTimeMillis();
        // Skips expired stamps (left ≤ 0) and stamps in the future (left above 60 s), such as
        // after a clock change.
        if (left > 0 && left <= SMS_COUNT_DOWN_SECONDS * 1000L) {
            // The saved number is restored as well, so the phone field matches the pending code.
            mPhoneEt.setText(SPUtils.getInstance().getString(SPConstants.PHONE_SMS));
            startCountDown((int) (left / 1000));
        }
    }

    private void startCountDown(int seconds) {
        mSecond = seconds;
        // Removes any running chain first, so two chains never tick at the same time.
        mHandler.removeCallbacks(mCountDown);
        mHandler.post(mCountDown);
    }

    private void phoneLogin() {
        String mobile = getMobile();
        if (mobile == null) {
            return;
        }
        String code = mSmsCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showError(ResourceUtil.getString(ResUtils.getStringId(this, "sogo_game_sdk_register_captcha_enter_captcha")));
            return;
        }
        LoadingDialogHelper.show(getSupportFragmentManager(), mobile, "登录中……");
        // Phone login never opens the captcha dialog.
        LoginHelper.phoneLogin(code, mobile, loginResult(false));
    }

    /**
     * 第三方登录（2:QQ 3:人人 4:微博）：成功即本界面的结果，失败留在本界面
     */
    private void thirdLogin(int type) {
        // Opens the third-party page for a result; a success flows into loginSuccess through
        // loginResult.
        LoginHelper.h5LoginForResult(this, type, loginResult(false));
    }

    @Override
    public void loginSuccess(int code, User user) {
        if (!mResultSent) {
            mResultSent = true;
            // RESULT_OK is set only on success, so a failure leaves the default canceled result
            // for loginForResult callers.
            setResult(RESULT_OK);
            if (mLoginListener != null) {
                mLoginListener.loginSuccess(code, user);
            }
        }
        // finish sees mResultSent set and closes the screen.
        finish();
    }

    @Override
    public void loginFail(int code, String msg) {
        if (!mResultSent) {
            mResultSent = true;
            if (mLoginListener != null) {
                mLoginListener.loginFail(code, msg);
            }
        }
        finish();
    }

    /**
     * 没有结果就关闭（关闭按钮、返回键）即取消
     */
    @Override
    public void finish() {
        if (!mResultSent) {
            // Reports a cancel; loginFail sets mResultSent and calls finish again, which this time
            // closes the screen.
            loginFail(LOGIN_CANCEL, mIsSwitch ? "取消切换账号" : "取消登录");
            return;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer touches the button after destruction.
        mHandler.removeCallbacks(mCountDown);
        super.onDestroy();
    }

    /**
     * 注册页面在另一个包里调用，所以公开
     */
    @Override
    public void replaceFragment(BaseFragment newFragment, boolean addToBackStack) {
        super.replaceFragment(newFragment, addToBackStack);
    }

    @Override
    public void onFinish() {
        // The CallBackListener methods route fragment requests to this activity; finishing still
        // follows the cancel rule.
        finish();
    }

    @Override
    public void onAddFragment(BaseFragment fragment) {
        addFragment(fragment, true);
    }

    @Override
    public void onReplaceFragment(BaseFragment fragment) {
        replaceFragment(fragment, true);
    }

    @Override
    public void onBackPress() {
        onBackPressed();
    }
}
