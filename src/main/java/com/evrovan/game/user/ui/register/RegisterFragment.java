/*
 * Builds the account registration screen: it checks a username and password the user types, checks
 * the username with the server when that field loses focus, and submits the registration. Every
 * check failure, local or remote, is turned into a message code on mHandler, which shows the
 * matching text in errorTv. A register tap runs registerNow, which submits only after the
 * username, password and agreement checks all pass. If the server needs a captcha, a
 * PhoneLoginCaptchaDialog is shown and calls back through registerDialogCallback, which reruns
 * registerNow with the captcha. On success the host activity swaps in RegisterSuccessFragment with
 * the final username and the MD5 of the password.
 */
package com.evrovan.game.user.ui.register;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.bean.CaptchaBean;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.KeyboardUtils;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.listener.GetCaptchaListener;
import com.evrovan.game.user.listener.RegisterDialogCallback;
import com.evrovan.game.user.listener.RegisterListener;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.ui.normal.PhoneLoginCaptchaDialog;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.util.LoginHelper;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = RegisterFragment.class.getSimpleName();
    private TextView backTv;
    private TextView titleTv;
    private EditText userNameEt;
    private ImageView userNameAvailableIv;
    private EditText passWordEt;
    private Button registerBtn;
    private TextView errorTv;
    private ImageView agreeProtocolIv;
    private TextView sogoProtocolTv;
    private TextView sogoPrivacyTv;
    private ImageView showPwdIv;
    /**
     * Set by checkUserName and checkPassWord from the trimmed field text; registerNow then
     * replaces userName with LoginHelper.addSuffix(userName), so the success screen and captcha
     * dialog get the suffixed name.
     */
    private String userName;
    private String passWord;
    private CallBackListener mCallBackListener;
    /**
     * Written only by the checkUserName callback, after the server answers; nothing else in this
     * class reads it except checkUserNameToServer's return.
     */
    private boolean userNameLegal;
    private boolean isAgreeReg = true;
    /**
     * Starts true, so the agreement box counts as accepted until the user taps it;
     * checkProtocolAgree flips it and isCheckAgree reads it.
     */
    private boolean isCheckedAgree = true;
    private boolean isShowPwd = false;
    /**
     * True only while showPwd runs, so the password TextWatcher does not hide errorTv during the
     * input-type switch.
     */
    private boolean isTouchShowPwdBtn = false;
    /**
     * Kept so the captcha register path can dismiss the dialog once registration succeeds.
     */
    private PhoneLoginCaptchaDialog captchaDialog;

    /**
     * Message codes for mHandler; each code maps to one error string in dispatchMessage, and
     * REGISTER_ACCOUNT_EXISTED is public so code outside this class can refer to it.
     */
    private static final int ADD_CAPTCHA = 0;
    private static final int NOT_CHECK_PROTOCOL = 1;
    private static final int ENTER_REGISTER_ACCOUNT = 2;
    private static final int REGISTER_ACCOUNT_LENGTH_ERROR = 3;
    private static final int REGISTER_ACCOUNT_ERROR = 4;
    public static final int REGISTER_ACCOUNT_EXISTED = 5;
    private static final int REGISTER_ACCOUNT_FORM_ERROR = 6;
    private static final int REGISTER_ACCOUNT_UNKNOW_ERROR = 7;
    private static final int ACCOUNT_NETWORK_FAIL = 8;
    private static final int ENTER_REGISTER_PASSWORD = 9;
    private static final int REGISTER_PASSWORD_LENGTH_ERROR = 10;
    private static final int REGISTER_PASSWORD_ILLEGAL = 11;
    private static final int REGISTER_CAPTCHA_ENTER_CAPTCHA = 12;
    private static final int REGISTER_GET_CAPTCHA_FAIL = 13;
    private static final int NETWORK_FAIL = 14;

    /**
     * Uses an empty Bundle; the fragment reads no arguments.
     */
    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity is cast to CallBackListener, so attaching to an activity that does not
     * implement it throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallBackListener = (CallBackListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by resource name through ResUtils at runtime rather
        // than through generated R constants.
        view = inflater.inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_register"), container, false);
        initView(view);
        initListener();
        return view;
    }

    /**
     * Binds every widget and routes every click to onClick; errorTv starts INVISIBLE so it keeps
     * its space in the layout.
     */
    private void initView(View view) {
        backTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_back_img_button"));
        backTv.setVisibility(View.VISIBLE);
        backTv.setOnClickListener(this);
        titleTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_logo_text"));
        titleTv.setText(ResUtils.getStringId(mContext, "sogo_game_sdk_register_title"));
        userNameEt = (EditText) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_account_et"));
        userNameAvailableIv = (ImageView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_username_available_iv"));
        passWordEt = (EditText) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_password_et"));
        errorTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_error_tv"));
        errorTv.setVisibility(View.INVISIBLE);

        agreeProtocolIv = (ImageView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_reg_agree_btn"));
        agreeProtocolIv.setOnClickListener(this);

        sogoProtocolTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_reg_protocol_text"));
        sogoProtocolTv.setOnClickListener(this);

        sogoPrivacyTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_reg_privacy_agreement"));
        sogoPrivacyTv.setOnClickListener(this);

        showPwdIv = (ImageView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_reg_showpwd_iv"));
        showPwdIv.setOnClickListener(this);

        registerBtn = (Button) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_register_btn"));
        registerBtn.setOnClickListener(this);
    }

    /**
     * Must run after initView, since the listeners use userNameEt, passWordEt and errorTv.
     */
    private void initListener() {
        userNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss the text is trimmed and lowercased and written back before
                // checkUserNameToServer reads it; for example "  Abc_1 " becomes "abc_1", which
                // passes the pattern that "Abc_1" would fail.
                if (!hasFocus) {
                    userNameEt.setText(userNameEt.getEditableText().toString().trim().toLowerCase());
                    checkUserNameToServer();

                } else {
                    // Gaining focus only sends a page-view statistic.
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "kszc", "kszc_yhmzc_yhm");
                }
            }
        });

        userNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the username clears a shown error.
                errorTv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passWordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "kszc", "kszc_yhmzc_mm");
                }
            }
        });

        passWordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Like the username watcher, hides the error on edits, except while the
                // show-password toggle is running.
                if (!isTouchShowPwdBtn) {
                    errorTv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns true only for a trimmed name of 4 to 16 characters starting with a letter that also
     * matches the pattern; each failure queues its own message code and stops the later checks.
     */
    private boolean checkUserName() {
        userName = userNameEt.getEditableText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            mHandler.sendEmptyMessage(ENTER_REGISTER_ACCOUNT);
            return false;
        }
        // Character.isLetter accepts uppercase and non-ASCII letters, so those names pass here and
        // are left for the pattern to reject.
        if (userName.length() < 4 || userName.length() > 16 || !Character.isLetter(userName.charAt(0))) {
            mHandler.sendEmptyMessage(REGISTER_ACCOUNT_LENGTH_ERROR);
            return false;
        }
        // One lowercase letter followed by 3 to 15 of a-z, 0-9, underscore, dot or hyphen, so 4 to
        // 16 characters in all; "Abcd" fails here because only focus loss lowercases the field,
        // and registerNow's check does not.
        String regUserName = "[a-z]([a-z0-9_.-]{3,15})";
        if (!userName.matches(regUserName)) {
            mHandler.sendEmptyMessage(REGISTER_ACCOUNT_ERROR);
            return false;
        }
        return true;
    }

    /**
     * Runs the local check first and contacts the server only when it passes. The request is
     * queued with enqueue, so the returned value is userNameLegal as it stood before this
     * request's answer; the focus listener ignores it.
     */
    private boolean checkUserNameToServer() {
        if (checkUserName()) {
            UserServerServiceClient.getUserService().checkUserName(userName)
                    .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                        @Override
                        public void onResponse(JsonDataBaseResponse<Object> resp) {
                            // A null response is handled like a network failure; code 0 shows the
                            // available tick and hides the error.
                            if (resp != null) {
                                int code = resp.getCode();
                                if (code == 0) {
                                    errorTv.setVisibility(View.INVISIBLE);
                                    userNameAvailableIv.setVisibility(View.VISIBLE);
                                    userNameLegal = true;
                                } else {
                                    // Server code 1002 maps to the "existed" message and code 1 to
                                    // the format message; any other nonzero code gets the
                                    // unknown-error message.
                                    if (code == 1002) {
                                        mHandler.sendEmptyMessage(REGISTER_ACCOUNT_EXISTED);
                                    } else if (code == 1) {
                                        mHandler.sendEmptyMessage(REGISTER_ACCOUNT_FORM_ERROR);
                                    } else {
                                        mHandler.sendEmptyMessage(REGISTER_ACCOUNT_UNKNOW_ERROR);
                                    }
                                    userNameLegal = false;
                                }
                            } else {
                                mHandler.sendEmptyMessage(ACCOUNT_NETWORK_FAIL);
                                userNameLegal = false;
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            mHandler.sendEmptyMessage(ACCOUNT_NETWORK_FAIL);
                            userNameLegal = false;
                        }
                    });
            return userNameLegal;
        } else {
            return false;
        }
    }

    /**
     * Same order as checkUserName: empty, then length 6 to 16, then allowed characters, each
     * failure queuing its own code; only leading and trailing spaces are trimmed.
     */
    private boolean checkPassWord() {
        passWord = passWordEt.getEditableText().toString().trim();
        if (TextUtils.isEmpty(passWord)) {
            mHandler.sendEmptyMessage(ENTER_REGISTER_PASSWORD);
            return false;
        }
        if (passWord.length() < 6 || passWord.length() > 16) {
            mHandler.sendEmptyMessage(REGISTER_PASSWORD_LENGTH_ERROR);
            return false;
        }
        // Each of 6 to 16 characters must be a letter, digit or one of the listed symbols;
        // "abc12!" passes while "abc 123" fails on the inner space with REGISTER_PASSWORD_ILLEGAL.
        String regPassword = "([a-zA-Z0-9]|[-_!@#%&*\\[\\]|?+\\{\\},.;:]){6,16}";
        if (!passWord.matches(regPassword)) {
            mHandler.sendEmptyMessage(REGISTER_PASSWORD_ILLEGAL);
            return false;
        }
        return true;
    }

    private Handler mHandler = new Handler() {
        // Overrides dispatchMessage, so messages are handled here directly. The handler is created
        // with the thread's looper at construction, so callbacks on other threads reach errorTv
        // only through this queue.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case NOT_CHECK_PROTOCOL:
                    passWordOrCaptchaError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_check_sogou_user_protocal")));
                    break;

                case ENTER_REGISTER_ACCOUNT:
                    userNameError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_enter_register_account")));
                    break;

                case REGISTER_ACCOUNT_LENGTH_ERROR:
                    userNameError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_register_account_length_error")));
                    break;

                case REGISTER_ACCOUNT_ERROR:
                    userNameError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_register_account_error")));
                    break;

                case REGISTER_ACCOUNT_EXISTED:
                    userNameError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_register_account_existed")));
                    break;

                case REGISTER_ACCOUNT_FORM_ERROR:
                    userNameError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_register_Account_form_error")));
                    break;

                case REGISTER_ACCOUNT_UNKNOW_ERROR:
                    userNameError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_register_Account_unknow_error")));
                    break;

                case ACCOUNT_NETWORK_FAIL:
                    userNameError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_get_network_fail")));
                    break;

                case ENTER_REGISTER_PASSWORD:
                    passWordOrCaptchaError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_enter_register_password")));
                    break;

                case REGISTER_PASSWORD_LENGTH_ERROR:
                    passWordOrCaptchaError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_register_password_length_error")));
                    break;

                case REGISTER_PASSWORD_ILLEGAL:
                    passWordOrCaptchaError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_register_password_illegal")));
                    break;

                case REGISTER_CAPTCHA_ENTER_CAPTCHA:
                    passWordOrCaptchaError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_register_captcha_enter_captcha")));
                    break;

                case REGISTER_GET_CAPTCHA_FAIL:
                    passWordOrCaptchaError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_cpatcha_fail")));
                    break;

                case NETWORK_FAIL:
                    // Uses the "msg" string that the register failure path puts in the bundle, and
                    // falls back to the generic network-failure text when it is null or empty.
                    Bundle data = msg.getData();
                    String errorMsg = data.getString("msg");
                    if (TextUtils.isEmpty(errorMsg)) {
                        passWordOrCaptchaError(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_get_network_fail")));
                    } else {
                        passWordOrCaptchaError(errorMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides the keyboard so the error is visible, and hides the available tick, because a username
     * error cancels an earlier server approval.
     */
    private void userNameError(String error) {
        KeyboardUtils.hideSoftInput(getActivity());
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(error);
        userNameAvailableIv.setVisibility(View.GONE);
    }

    /**
     * Unlike userNameError, leaves the username tick as it is, since these errors concern the
     * password, agreement or captcha.
     */
    private void passWordOrCaptchaError(String error) {
        KeyboardUtils.hideSoftInput(getActivity());
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(error);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // View ids come from ResUtils at runtime, so an if-else chain is used instead of a switch
        // on constants.
        int id = v.getId();
        // Back pops this fragment off the back stack, returning to the screen below it.
        if (id == ResUtils.getId(mContext, "sogou_game_sdk_back_img_button")) {
            getFragmentManager().popBackStack();
            Logger.d(TAG, "onclick back");

        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_reg_agree_btn")) {
            checkProtocolAgree();

        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_reg_protocol_text")) {
            // The two agreement links and the register button are debounced through
            // GameUtils.isFastClick(500), so a quick second tap is dropped.
            if (!GameUtils.isFastClick(500)) {
                LoginHelper.jumpToProtocolWeb(mContext, "示例服务使用协议", "http://games.example/html/protocal/index.html");
            }

        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_reg_privacy_agreement")) {
            if (!GameUtils.isFastClick(500)) {
                LoginHelper.jumpToProtocolWeb(mContext, "隐私协议", "http://corp.example/private.html?client_id=1120");
            }

        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_reg_showpwd_iv")) {
            showPwd();
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_register_btn")) {
            if (!GameUtils.isFastClick(500)) {
                // Passing null captcha values makes this a first attempt; any captcha comes later
                // through registerDialogCallback.
                registerNow(null, null, new RegisterListener() {

                    // On success, mContext is cast to SogouNormalLoginActivity to replace this
                    // fragment with RegisterSuccessFragment, passing the suffixed name and the MD5
                    // of the password, so the host must be that activity.
                    @Override
                    public void registerSuccess() {
                        ((SogouNormalLoginActivity) mContext).replaceFragment(RegisterSuccessFragment.newInstance(userName, MD5.crypt(passWord)), true);
                    }

                    @Override
                    public void registerFail(int code, CaptchaBean bean, String msg) {
                        // A captcha is shown only when the failure code is NEED_CAPTCHA and a
                        // CaptchaBean came back. The dialog gets registerDialogCallback so its
                        // submit goes back through registerNow.
                        if (code == RegisterListener.NEED_CAPTCHA && bean != null) {
                            ToastUtil.showShortMessage("请输入验证码");
                            captchaDialog = PhoneLoginCaptchaDialog.getInstance(userName, passWord, bean.url, bean.captchaId, PhoneLoginCaptchaDialog.FROM_REGISTER, registerDialogCallback);
                            captchaDialog.show(getFragmentManager());
                        } else {
                            // Every other failure forwards the server message in the bundle under
                            // "msg" for the NETWORK_FAIL case to show.
                            Message message = mHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", msg);
                            message.setData(bundle);
                            message.what = NETWORK_FAIL;
                            mHandler.sendMessage(message);
                        }
                    }
                });
            }
        }
    }

    /**
     * Toggles the checkbox image first and then the flag, so the image always matches the new
     * value of isCheckedAgree.
     */
    private void checkProtocolAgree() {
        if (isCheckedAgree) {
            agreeProtocolIv.setImageResource(ResUtils.getDrawableId(mContext, "sogou_game_sdk_agree_unchecked"));
        } else {
            agreeProtocolIv.setImageResource(ResUtils.getDrawableId(mContext, "sogou_game_sdk_agree_checked"));
        }
        isCheckedAgree = !isCheckedAgree;
    }

    /**
     * Queues NOT_CHECK_PROTOCOL when unchecked; registerNow calls it last, so this error appears
     * only after the username and password pass.
     */
    private boolean isCheckAgree() {
        if (!isCheckedAgree) {
            mHandler.sendEmptyMessage(NOT_CHECK_PROTOCOL);
        }
        return isCheckedAgree;
    }

    /**
     * Requests a captcha of the register type; LoginHelper delivers the result to callback.
     */
    private void getCaptchaToServer(GetCaptchaListener callback) {
        LoginHelper.getCaptcha(CaptchaBean.TYPE_REGISTER, callback);
    }

    /**
     * Switches the password field between hidden and visible input and keeps the icon in step with
     * isShowPwd.
     */
    private void showPwd() {
        // Set before the input type changes and cleared at the end, so the password TextWatcher
        // ignores changes made during the switch.
        isTouchShowPwdBtn = true;
        if (isShowPwd) {
            showPwdIv.setImageResource(ResUtils.getDrawableId(mContext, "sogou_game_sdk_showpwd_unchecked"));
            passWordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            showPwdIv.setImageResource(ResUtils.getDrawableId(mContext, "sogou_game_sdk_showpwd_checked"));
            passWordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        passWordEt.setSelection(passWordEt.getText().length());
        // Password input types can change the field's typeface, so it is reset to sans-serif to
        // look the same in both states.
        passWordEt.setTypeface(Typeface.SANS_SERIF);
        isShowPwd = !isShowPwd;
        isTouchShowPwdBtn = false;
    }

    /**
     * Shared by the button path and the captcha dialog path. Each call reads the fields again and
     * reruns all local checks, so a captcha retry validates again and recomputes userName from the
     * field before adding the suffix.
     */
    private void registerNow(String captchaStr, String captchaId, RegisterListener listener) {
        // This click statistic is sent on every call, even when validation then fails.
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "dengluzhuche", "zhuce_zhuce", "click", "");
        // The checks run in order and stop at the first failure, so at most one error message is
        // queued per attempt.
        if (checkUserName() && checkPassWord() && isCheckAgree()) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "kszc", "kszc_yhmzc_zc");
            // The suffix is added to the field after validation, so the pattern check only ever
            // sees the typed name.
            userName = LoginHelper.addSuffix(userName);
            // captchaStr and captchaId are null on a first attempt and come from the dialog on a
            // retry.
            LoginHelper.normalRegister(userName, passWord, captchaStr, captchaId, new RegisterListener() {

                @Override
                public void registerSuccess() {
                    // The success statistic is sent after the caller's listener runs, so the
                    // caller's fragment change comes first.
                    if (listener != null) {
                        listener.registerSuccess();
                    }
                    //日志
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "dengluzhuche", "zhuce_normal_register", "click", "register_succ");
                }

                @Override
                public void registerFail(int code, CaptchaBean bean, String msg) {
                    // Failures pass through unchanged, so the caller decides between showing a
                    // captcha and showing the message.
                    if (listener != null) {
                        listener.registerFail(code, bean, msg);
                    }
                }
            });
        }
    }

    /**
     * Connects PhoneLoginCaptchaDialog to this fragment: the dialog asks here for new captchas and
     * for a register call using its captcha input.
     */
    private RegisterDialogCallback registerDialogCallback = new RegisterDialogCallback() {

        // A null callback is ignored, because the captcha result has nowhere to go.
        @Override
        public void refreshCaptcha(GetCaptchaListener captchaCallback) {
            if (captchaCallback != null) {
                getCaptchaToServer(captchaCallback);
            }
        }

        // captchaToken is passed as registerNow's captchaId argument.
        @Override
        public void register(String captcha, String captchaToken, RegisterListener listener) {
            registerNow(captcha, captchaToken, new RegisterListener() {

                @Override
                public void registerSuccess() {
                    // The dialog is closed before the fragment is replaced; the success step after
                    // it matches the button path.
                    if (captchaDialog != null) {
                        captchaDialog.dismiss();
                    }
                    ((SogouNormalLoginActivity) mContext).replaceFragment(RegisterSuccessFragment.newInstance(userName, MD5.crypt(passWord)), true);
                }

                @Override
                public void registerFail(int code, CaptchaBean bean, String msg) {
                    // Failures go to the dialog's own listener so the dialog can show them, rather
                    // than to this fragment's error view.
                    if (listener != null) {
                        listener.registerFail(code, bean, msg);
                    }
                }
            });
        }

        @Override
        public void login(String captcha, String captchaToken, UserLoginListener listener) {

        }

        @Override
        public void onBack() {

        }
    };

}
