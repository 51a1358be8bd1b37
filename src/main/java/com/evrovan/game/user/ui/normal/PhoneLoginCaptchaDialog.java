/*
 * Shows a dialog that asks for an image captcha and, according to the mode passed in `from`, uses
 * the answer to request a login SMS for a phone number, to register, or to log in with a username
 * and password. The static factories put the caller's listener in a static field and everything
 * else in the arguments, which onCreate reads before onCreateView builds the views. Phone mode
 * calls the server directly through UserServerServiceClient, while the account modes go through
 * RegisterDialogCallback. New captcha images reach loadCaptcha through mHandler, and in phone mode
 * onDestroy reports whether the SMS was sent.
 */
package com.evrovan.game.user.ui.normal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrovan.game.common.base.BaseDialogFragment;
import com.evrovan.game.common.bean.CaptchaBean;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ResourceUtil;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.user.bean.SMSCaptchaBean;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.GetCaptchaListener;
import com.evrovan.game.user.listener.RegisterDialogCallback;
import com.evrovan.game.user.listener.RegisterListener;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.network.UserServerServiceClient;

/**
 * 图形验证码弹框
 */
public class PhoneLoginCaptchaDialog extends BaseDialogFragment
        implements View.OnClickListener {

    /**
     * The only message value that mHandler's switch acts on.
     */
    private static final int RELOAD_CAPTCHA = 0;
    /**
     * These are the values for `from`. They decide which arguments initArguments reads, the
     * keyboard type, and where taps on the image and the button go. With any other value, both
     * taps do nothing.
     */
    public static final int FROM_PHONE_LOGIN = 11;  //手机登录
    public static final int FROM_REGISTER = 12;     //注册
    public static final int NORMAL_LOGIN = 13;     //账号登录

    /**
     * Static, so each call to newInstance replaces the listener for every instance. onDestroy of a
     * phone-mode dialog calls whichever listener was set last.
     */
    private static SendSMSListener smsListener;
    //手机号
    private String phoneNum;
    private ImageView captchaIv;
    private TextView sureBtn, errorTv;
    private EditText inputCaptchaEt;
    private String captchaUrl;
    private String captchaToken;

    private boolean isSendSMS;  //是否发送短信成功，false：发送失败，true:发送成功
    private int from;
    private String captcha;

    /**
     * Set by getInstance and, like smsListener, shared by all instances. The account modes call it
     * for new captchas, registration and login, so it must be set before the dialog is shown in
     * those modes.
     */
    private static RegisterDialogCallback mRegisterDialogCallback;

    /**
     * Captcha reloads are posted through this handler. That way loadCaptcha, which updates views,
     * runs on the thread this dialog was constructed on rather than wherever the captcha callback
     * arrives.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case RELOAD_CAPTCHA:
                    loadCaptcha();
                    break;
            }
        }
    };
    private String mUserName;
    private String mPassword;

    /**
     * Fragments are recreated through this empty constructor, which is why the factories pass
     * their values in arguments.
     */
    public PhoneLoginCaptchaDialog() {

    }

    /**
     * Phone-mode factory. mobile is the number the SMS goes to, and url and captchaToken are the
     * first image and its token. An empty url makes the dialog fetch a captcha itself once its
     * views are built.
     */
    public static PhoneLoginCaptchaDialog newInstance(String url, String captchaToken, String mobile,
                                                      int from, SendSMSListener sendSMSListener) {
        smsListener = sendSMSListener;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("captchaToken", captchaToken);
        bundle.putString("phoneNum", mobile);
        bundle.putInt("from", from);
        PhoneLoginCaptchaDialog dialog = new PhoneLoginCaptchaDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 账号注册、登录时的图形验证码弹框
     */
    public static PhoneLoginCaptchaDialog getInstance(String username, String pwd, String captchaURL,
                                                      String captchaToken, int from, RegisterDialogCallback callback) {
        // Account-mode factory for FROM_REGISTER or NORMAL_LOGIN. It puts no phoneNum into the
        // arguments.
        mRegisterDialogCallback = callback;
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("password", pwd);
        bundle.putString("url", captchaURL);
        bundle.putString("captchaToken", captchaToken);
        bundle.putInt("from", from);
        PhoneLoginCaptchaDialog phoneLoginCaptchaDialog = new PhoneLoginCaptchaDialog();
        phoneLoginCaptchaDialog.setArguments(bundle);
        return phoneLoginCaptchaDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, because initView and loadCaptcha branch on
        // `from` and captchaUrl. With no arguments every field keeps its default, so `from` is 0
        // and no mode matches.
        Bundle bundle = getArguments();
        if (bundle != null) {
            initArguments(bundle);
        }
    }

    /**
     * 获取发给此弹框的参数
     */
    private void initArguments(Bundle bundle) {
        from = bundle.getInt("from");
        captchaUrl = bundle.getString("url");
        captchaToken = bundle.getString("captchaToken");
        // Only the fields for the chosen mode are read; the others stay null.
        if (from == FROM_PHONE_LOGIN) {   //手机登录
            phoneNum = bundle.getString("phoneNum");
        } else if (from == FROM_REGISTER || from == NORMAL_LOGIN) { //账号注册、登录
            mUserName = bundle.getString("username");
            mPassword = bundle.getString("password");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResUtils.getLayoutId(mActivity, "sogo_game_sdk_dialog_phone_login_captcha"),
                container, false);
        // The order matters. initView finds inputCaptchaEt and captchaIv before loadCaptcha uses
        // them, and initListener attaches its watcher only after loadCaptcha has already cleared
        // the field.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        inputCaptchaEt = (EditText) view.findViewById(ResUtils.getId(mActivity, "sogo_game_sdk_phone_login_et"));
        // Phone-mode captchas are typed on a numeric keyboard; the account modes keep the layout's
        // input type.
        if (from == FROM_PHONE_LOGIN) { //手机验证码登录
            inputCaptchaEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        captchaIv = (ImageView) view.findViewById(ResUtils.getId(mActivity, "sogo_game_sdk_chaptcha_img"));
        errorTv = (TextView) view.findViewById(ResUtils.getId(mActivity, "sogo_game_sdk_captcha_error"));
        sureBtn = (TextView) view.findViewById(ResUtils.getId(mActivity, "sogo_game_sdk_phone_login_chatpcha_btn"));
        // Shows the image passed in, or starts fetching one when the factory gave no URL.
        loadCaptcha();
    }

    private void initData() {
        captchaIv.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    /**
     * With no image URL, a new captcha is asked for as a tap on the image does: from the caller in
     * account modes, from the server in phone mode. The answer stores the URL and posts
     * RELOAD_CAPTCHA, which comes back here with a URL and displays it. Every load clears the
     * typed answer, since it belonged to the previous image.
     */
    private void loadCaptcha() {
        if (TextUtils.isEmpty(captchaUrl)) {
            clickCaptchaImg();
        } else {
            ImageLoader.getInstance().displayImage(captchaUrl, captchaIv);
        }
        inputCaptchaEt.setText(null);
    }

    private void initListener() {
        inputCaptchaEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the error text, including the clearing that later loadCaptcha
                // calls do.
                errorTv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Resource IDs are looked up by name at run time, so they cannot be switch case constants
        // and are compared with if instead.
        if (id == ResUtils.getId(mActivity, "sogo_game_sdk_chaptcha_img")) {
            clickCaptchaImg();
        } else if (id == ResUtils.getId(mActivity, "sogo_game_sdk_phone_login_chatpcha_btn")) {
            clickSureBtn();
        }
    }

    /**
     * A tap on the image gets a new captcha. Phone mode repeats the SMS request with no captcha
     * and no token, and the account modes ask the callback.
     */
    private void clickCaptchaImg() {
        //点击图片重新获取验证码
        if (from == FROM_PHONE_LOGIN) {
            sendPhoneSMS(null, null);
        } else if (from == FROM_REGISTER || from == NORMAL_LOGIN) {
            registerRefreshCaptcha();
        }
    }

    private void registerRefreshCaptcha() {
        mRegisterDialogCallback.refreshCaptcha(new GetCaptchaListener() {
            @Override
            public void getCaptchaSucc(CaptchaBean bean) {
                // A null bean is ignored, so the current image and token stay. The bean's
                // captchaId becomes captchaToken, the field whose value is sent along with the
                // typed answer.
                if (bean != null) {
                    captchaUrl = bean.url;
                    captchaToken = bean.captchaId;
                    mHandler.sendEmptyMessage(RELOAD_CAPTCHA);
                }
            }

            @Override
            public void getCaptchaFail(int state, String msg) {
                // Shows the callback's message, or the captcha-failure string when that message is
                // empty.
                ToastUtil.showShortMessage(
                        TextUtils.isEmpty(msg) ? ResourceUtil.getString(
                                ResUtils.getStringId(mActivity, "sogo_game_sdk_cpatcha_fail")) : msg);
            }
        });

    }


    /**
     * 提交验证码
     */
    private void clickSureBtn() {
        // The input is trimmed, so an answer made only of spaces counts as empty and no request is
        // made.
        captcha = inputCaptchaEt.getEditableText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showShortMessage("请输入验证码");
        } else {
            // One captchaToken field serves all three modes. It holds the token that came with the
            // image now on screen.
            if (from == FROM_PHONE_LOGIN) { //从手机登录界面过来
                sendPhoneSMS(captcha, captchaToken); //发送手机短信验证码
            } else if (from == FROM_REGISTER) {  //从注册界面过来
                register(captcha, this.captchaToken);
            } else if (from == NORMAL_LOGIN){
                normalLogin(captcha, this.captchaToken);
            }
        }
    }

    /**
     * 账号登录
     */
    private void normalLogin(String captcha, String captchaToken) {
        // The success branch is empty, so this dialog takes no action of its own after a login
        // succeeds.
        mRegisterDialogCallback.login(captcha, captchaToken, new UserLoginListener() {
            @Override
            public void loginSuccess(int state, User bean) {
            }

            @Override
            public void loginFail(int state, String msg) {
                // After a failed login the image is replaced, so the next answer is typed against
                // a new captcha and token.
                registerRefreshCaptcha();
                ToastUtil.showShortMessage(
                        TextUtils.isEmpty(msg) ? ResourceUtil.getString(
                                ResUtils.getStringId(mActivity, "sogo_game_sdk_get_network_fail")) : msg);
            }
        });
    }



    //注册
    private void register(String code, String captchaToken) {
        mRegisterDialogCallback.register(code, captchaToken, new RegisterListener() {
            @Override
            public void registerSuccess() {
            }

            @Override
            public void registerFail(int state, CaptchaBean captchaBean, String msg) {
                // This follows the same flow as normalLogin. The captchaBean passed back is not
                // read; a new captcha is fetched through registerRefreshCaptcha instead.
                registerRefreshCaptcha();
                ToastUtil.showShortMessage(
                        TextUtils.isEmpty(msg) ? ResourceUtil.getString(
                                ResUtils.getStringId(mActivity, "sogo_game_sdk_get_network_fail")) : msg);
            }
        });
    }

    private void sendPhoneSMS(String code, String token) {
        // With code and token null, Retrofit leaves those fields out of the form. That is the
        // request a tap on the image sends in phone mode.
        UserServerServiceClient.getUserService().sendPhoneLoginSmsCaptcha(phoneNum, code, token)
                .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> response) {
                        if (response != null) {
                            int retCode = response.getCode();
                            // Code 0 is the only success. The flag is set before dismiss so that
                            // onDestroy reports success to smsListener.
                            if (retCode == 0) {
                                isSendSMS = true;
                                dismiss();
                            } else if (retCode == RegisterListener.NEED_CAPTCHA) {
                                //需要图形验证码，重新加载图形验证码
                                Object data = response.getData();
                                // data is typed only as Object, so it is written back to JSON and
                                // read again as SMSCaptchaBean to reach url and captchaToken. Null
                                // data leaves the current image. The view update is posted to
                                // mHandler rather than done here.
                                if (data != null) {
                                    Gson gson = new GsonBuilder().create();
                                    String json = gson.toJson(data);
                                    SMSCaptchaBean captchaBean = gson.fromJson(json, SMSCaptchaBean.class);
                                    captchaUrl = captchaBean.url;
                                    captchaToken = captchaBean.captchaToken;
                                    mHandler.sendEmptyMessage(RELOAD_CAPTCHA);
                                }

                            } else if (retCode == 1041) {
                                // For code 1041 the server's message is shown, and then the
                                // request is repeated with no captcha, the same request a tap on
                                // the image sends.
                                ToastUtil.showShortMessage(response.getMsg());
                                //不带验证码重新请求，以获取新的图形验证码
                                sendPhoneSMS(null, null);
                            } else {
                                // Any other code only shows the server's message. The dialog stays
                                // open and the image is kept.
                                ToastUtil.showShortMessage(response.getMsg());
                            }
                        } else {
                            // A null response and a failed call both show the generic
                            // network-failure string.
                            ToastUtil.showShortMessage(
                                    ResourceUtil.getString(
                                            ResUtils.getStringId(mActivity, "sogo_game_sdk_get_network_fail")));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        ToastUtil.showShortMessage(
                                ResourceUtil.getString(
                                        ResUtils.getStringId(mActivity, "sogo_game_sdk_get_network_fail")));
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The phone-mode result reaches the caller here. A dialog closed any way other than after
        // code 0 reports sendSMSFail. The account modes report nothing here.
        if (from == FROM_PHONE_LOGIN) { //手机登录时回调短信发送结果
            if (isSendSMS) {
                smsListener.sendSMSSuccess();
            } else {
                smsListener.sendSMSFail();
            }
        } else if (from == FROM_REGISTER || from == NORMAL_LOGIN) {

        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * <p>发送短信验证回调</p>
     */
    public interface SendSMSListener {
        /**
         * Called from onDestroy of a phone-mode dialog: this method after code 0, and sendSMSFail
         * in every other case.
         */
        void sendSMSSuccess();

        void sendSMSFail();
    }

}
