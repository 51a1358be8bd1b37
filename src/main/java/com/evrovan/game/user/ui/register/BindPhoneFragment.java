/*
 * Binds a mobile number to an account: the user types a number, requests an SMS code, types the
 * code and submits both to the user service. The position argument picks the mode. In
 * PERSON_CENTER the session key, sgid and user id come from the logged-in UserInfo, and success
 * updates its cached JSON and goes back. Otherwise they come from a User passed in the arguments,
 * and success swaps in BindPhoneSuccessFragment. A Timer posts a tick to mHandler once a second to
 * drive a 60-second resend countdown on the send button. phoneNum and smsCaptcha are filled by the
 * check methods and then read by the request methods, so each request runs only after its check.
 */
package com.evrovan.game.user.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.ui.normal.PhoneTextWatcher;
import com.evrovan.game.user.util.LoginHelper;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Values of position. PERSON_CENTER turns on the close icon and the logged-in-user path;
     * LOGIN_DEFAULT is also passed on to the success screen.
     */
    public static final int LOGIN_DEFAULT = 0;
    public static final int PERSON_CENTER = 1;

    private TextView titleTv;
    private EditText phoneNumEt;
    private EditText smsCaptchaEt;
    private Button sendSmsBtn;
    private TextView errorTv;
    private Button bindPhoneBtn;

    /**
     * Read from the arguments; it stays 0 (LOGIN_DEFAULT) when there are no arguments or the key
     * is absent.
     */
    private int position;

    /**
     * Set by checkPhoneNum and checkCaptcha; the requests send these cached values, not the live
     * field text.
     */
    private String phoneNum;
    private String smsCaptcha;
    private User mUser;
    private UserInfo mUserInfo;
    /**
     * Credentials sent with both requests. They are set once in initData and stay null when the
     * chosen source is missing.
     */
    private String sessionKey;
    private String sgid;
    private Long userId;
    private CallBackListener listener;
    /**
     * Seconds left in the resend countdown; -1 means none is running.
     */
    private int second = -1;

    private static final int MSG_WHAT_WAITING = 0x1301;
    private ImageView mIvClosed;
    private TextView backTv;

    /**
     * Built with the no-argument constructor, so it handles messages on the thread that created
     * it. The Timer thread only posts MSG_WHAT_WAITING here and never touches the button itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_WAITING:
                    // Trace: startTimer sets 60, so the ticks show 60, 59 … 01 with the button
                    // disabled. The next tick sees 0, re-enables the button, restores its label
                    // and cancels the timer, and the decrement leaves second at -1.
                    if (second > 0) {
                        sendSmsBtn.setEnabled(false);
                        // The "00" pattern pads to two digits, so 5 shows as 05.
                        sendSmsBtn.setText("重新发送" + new DecimalFormat("00").format(second));
                    } else {
                        sendSmsBtn.setEnabled(true);
                        sendSmsBtn.setText("发送验证码");
                        stopTimer();
                    }
                    second--;
                    break;
                default:
                    break;
            }
        }
    };
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Stores no User, so in LOGIN_DEFAULT mode the credentials stay null and sendResult hands
     * nothing back.
     */
    public static BindPhoneFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        BindPhoneFragment fragment = new BindPhoneFragment();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Also stores the User. LOGIN_DEFAULT mode reads credentials from it and hands it to the back
     * result and the success screen.
     */
    public static BindPhoneFragment getInstance(int position, User user) {
        Bundle bundle = new Bundle();
        BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
        bundle.putInt("position", position);
        bundle.putSerializable("user", user);
        bindPhoneFragment.setArguments(bundle);
        return bindPhoneFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
            mUser = (User) bundle.getSerializable("user");
        }
        // May be null; every use of listener below checks for that first.
        listener = getActivityCallback(CallBackListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayoutId(mContext, "sogo_game_sdk_fragment_bind_phone"), container, false);
        // Order matters: initListener and initData both use the views found by initView.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        titleTv = view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_logo_text"));
        backTv = view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_back_img_button"));
        mIvClosed = view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_iv_close"));
        backTv.setVisibility(View.VISIBLE);
        phoneNumEt = view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_phone_et"));
        smsCaptchaEt = view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_code_et"));
        sendSmsBtn = view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_btn_send_code"));
        errorTv = view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_error_tv"));
        bindPhoneBtn = view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_btn_bind"));
        if(position == PERSON_CENTER){
            mIvClosed.setVisibility(View.VISIBLE);
        }else{
            mIvClosed.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        backTv.setOnClickListener(this);
        sendSmsBtn.setOnClickListener(this);
        bindPhoneBtn.setOnClickListener(this);
        mIvClosed.setOnClickListener(this);

        // Does nothing; the phone number is validated on text change and on button clicks instead.
        phoneNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        phoneNumEt.addTextChangedListener(new PhoneTextWatcher(phoneNumEt) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // checkPhoneNum refreshes phoneNum and may show an error, but the next line hides
                // errorTv anyway. Typing therefore only ever enables the button and never leaves
                // an error on screen.
                if (checkPhoneNum()) {
                    sendSmsBtn.setEnabled(true);
                }
                errorTv.setVisibility(View.GONE);
            }
        });
        smsCaptchaEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates only when the field loses focus, so an empty code shows its prompt as
                // the user leaves the field.
                if (!hasFocus) {
                    checkCaptcha();
                }
            }
        });
        smsCaptchaEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                errorTv.setVisibility(View.GONE);
            }
        });
    }

    private boolean checkCaptcha() {
        // Trimmed, so a code made only of spaces counts as empty.
        smsCaptcha = smsCaptchaEt.getEditableText().toString().trim();
        if (TextUtils.isEmpty(smsCaptcha)) {
            errorTvShow(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_register_captcha_enter_captcha")));
            return false;
        }
        return true;
    }

    private boolean checkPhoneNum() {
        phoneNum = phoneNumEt.getEditableText().toString().trim();
        // Removes inner spaces as well as the ends, e.g. "12 34" is validated and sent as "1234".
        phoneNum = phoneNum.replace(" ", "");
        if (TextUtils.isEmpty(phoneNum)) {
            errorTvShow(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_input_phone_num_please")));
            return false;
        }
        if (!LoginHelper.isMobile(phoneNum)) {
            errorTvShow(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_input_valid_phone_num")));
            return false;
        }
        return true;
    }

    private void errorTvShow(String msg) {
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(msg);
    }

    private void initData() {
        titleTv.setText(ResUtils.getStringId(mContext, "sogo_game_sdk_bind_phone_title"));
        mUserInfo = UserManager.getInstance().getUserInfo();
        // Chooses the credential source by mode: the current UserInfo for PERSON_CENTER, otherwise
        // the User from the arguments.
        if(position == PERSON_CENTER){
            if(mUserInfo != null){
                sessionKey = mUserInfo.getSessionKey();
                sgid = mUserInfo.getSgid();
                userId = mUserInfo.getUserId();
            }
        }else{
            if (mUser != null) {
                sessionKey = mUser.getSessionKey();
                sgid = mUser.getSgid();
                userId = mUser.getUserId();
            }
        }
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
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no more ticks reach mHandler once the fragment is destroyed.
        stopTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name and compared with the clicked view's id; a view matching none
        // of the four is ignored.
        if (id == ResUtils.getId(mContext, "sogou_game_sdk_back_img_button")) {
            if (listener != null) {
                // The result goes to the target fragment before the activity is asked to go back.
                // When listener is null neither happens.
                sendResult(Activity.RESULT_OK);
                listener.onBackPress();
            }
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_btn_send_code")) {
            // The event is logged before validation, so it is sent even when the number is invalid
            // and no SMS request goes out.
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "bangdingshoujihao", "bangdingshoujihao_yanzhengma", "click", "");
            sendSms();
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_btn_bind")) {
            // Only the event label depends on the mode; any other position logs nothing but still
            // binds.
            if(position == LOGIN_DEFAULT){
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "dlzc_register_account", "dlzc_bind_mobile", "click", "btn_bind_mobile");
            }else if(position == PERSON_CENTER){
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "bangdingshoujihao", "bangdingshoujihao_bangding", "click", "");
            }
            bindPhone();
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_iv_close")) {
            if (listener != null) {
                listener.onFinish();
            }
        }

    }

    private void sendResult(int resultCode) {
        // Without a target fragment there is nothing to deliver to.
        if (getTargetFragment() == null) {
            return;
        }
        // The User is handed back only in non-PERSON_CENTER mode and only when one was passed in.
        // resultCode is forwarded as given.
        if (mUser != null && position != PERSON_CENTER) {
            Intent intent = new Intent();
            intent.putExtra("user", mUser);
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
        }
    }

    private void startTimer() {
        // second is set before the old timer is cancelled and a new one scheduled. The delay of 0
        // makes the first tick immediate, so the button disables at once; cancelling first keeps
        // two timers from ticking together.
        second = 60;
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_WHAT_WAITING);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Both references are nulled after cancelling, so a later call, or a call with no timer
     * running, does nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void sendSms() {
        // Nothing is sent when the number fails validation; the check has already shown the error.
        if (checkPhoneNum()) {
            UserServerServiceClient.getUserService()
                    .sendBindPhoneSMS(phoneNum, sessionKey, sgid, userId)
                    .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                        @Override
                        public void onResponse(JsonDataBaseResponse<Object> resp) {
                            if (resp != null) {
                                int code = resp.getCode();
                                // Only code 0 starts the countdown. Any other code shows the
                                // server's message and leaves the button usable.
                                if (code == 0) {
                                    startTimer();
                                    ToastUtil.showShortMessage("验证码发送成功");
                                } else {
                                    errorTvShow(resp.getMsg());
                                }
                            } else {
                                // A null response and onFailure both show the same network-failure
                                // message.
                                errorTvShow(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_get_network_fail")));
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            errorTvShow(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_get_network_fail")));
                        }
                    });
        }
    }


    private void bindPhone() {
        // The phone is checked before the code, so when both are wrong only the phone error shows
        // and the code check is skipped.
        if (checkPhoneNum()) {
            if (checkCaptcha()) {
                UserServerServiceClient.getUserService()
                        .bindPhone(smsCaptcha, phoneNum, sessionKey, sgid, userId)
                        .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                            @Override
                            public void onResponse(JsonDataBaseResponse<Object> resp) {
                                if (resp != null) {
                                    int code = resp.getCode();
                                    if (code == 0) {
                                        // The success event is logged in both modes.
                                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "bangdingshoujihao", "bangdingshoujihao_succ");
                                        // The cached JSON is updated before the screen goes back,
                                        // so the caller sees the new number.
                                        if (position == PERSON_CENTER) {
                                            ToastUtil.showShortMessage("绑定成功");
                                            onBindSuccess();
                                            if (listener != null) {
                                                listener.onBackPress();
                                            }
                                        } else {
                                            if (listener != null) {
                                                // Any mode other than PERSON_CENTER lands here and
                                                // always passes LOGIN_DEFAULT. The success screen
                                                // then reports the login with mUser.
                                                listener.onReplaceFragment(BindPhoneSuccessFragment.newInstance(phoneNum, mUser, LOGIN_DEFAULT));
                                            }
                                        }
                                    } else {
                                        errorTvShow(resp.getMsg());
                                    }
                                } else {
                                    errorTvShow(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_get_network_fail")));
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                errorTvShow(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_get_network_fail")));
                            }
                        });
            }
        }
    }

    /**
     * Parses the current UserInfo's JSON string, puts phoneNum under secMobile (adding or
     * replacing it) and stores the new string. If parsing fails, the stored string stays as it
     * was.
     */
    private void onBindSuccess() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String info = userInfo.getUserInfo();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(info);
            jsonObject.put("secMobile", phoneNum);
            userInfo.setUserInfo(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
