/*
 * Shows the screen after an account is registered: it displays the new user name, takes a one-time
 * screenshot of the view, and offers two buttons, close or bind a phone. Both buttons need a
 * logged-in User first. If none is held yet, the fragment logs in with the user name and password
 * from its arguments and stores which button started it in type, so the login callback finishes
 * the right action. When the server asks for a captcha, a PhoneLoginCaptchaDialog collects it and
 * calls registerDialogCallback, which retries the login and then runs the same follow-up.
 */
package com.evrovan.game.user.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.bean.CaptchaBean;
import com.evrovan.game.common.constants.CommonConstants;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.LoadingDialogHelper;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ScreenShot;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.GetCaptchaListener;
import com.evrovan.game.user.listener.RegisterDialogCallback;
import com.evrovan.game.user.listener.RegisterListener;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.ui.normal.PhoneLoginCaptchaDialog;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.util.LoginHelper;

import java.io.File;

public class RegisterSuccessFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Bundle keys that newInstance writes and onCreate reads back, so both sides must use these
     * same constants.
     */
    private static final String USER_NAME = "userName";
    private static final String PASS_WORD = "passWord";
    private static final String ACCOUNT_REGISTER_SUCC = "帐号注册成功";//帐号注册成功
    private static final String SCREEN_SHOT_PATH = "帐号截图已保存至";
    private static final String LOGGEDIN_USER = "loggedin_user";
    //参数定义
    private String userName;
    private String passWord;
    private TextView titleTv;
    private TextView userNameTv;
    private Button cancelBtn;
    private Button bindPhoneBtn;
    private UserLoginListener mLoginListener;
    /**
     * Built in initData during onCreateView with the no-argument constructor, so it is bound to
     * the main thread's Looper; onResume and onPause only run after it exists.
     */
    private Handler mHandler;
    private View view;
    /**
     * Message code for the delayed screenshot; onPause removes pending messages with this code.
     */
    private static final int SCREEN_SHOT_CODE = 0;
    /**
     * Set true in onCreate and cleared only by a successful shot, so the same instance never
     * captures twice but a new instance captures again.
     */
    private boolean screenshot;
    private PhoneLoginCaptchaDialog captchaDialog;
    /**
     * Filled by either login callback or by onActivityResult; while it is null, the next button
     * press must log in first.
     */
    private User mUser = null;

    /**
     * Puts the credentials into the fragment's arguments, so they are kept if the system recreates
     * the fragment.
     */
    public static RegisterSuccessFragment newInstance(String userName, String passWord) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_NAME, userName);
        bundle.putString(PASS_WORD, passWord);
        RegisterSuccessFragment fragment = new RegisterSuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        userName = bundle.getString(USER_NAME);
        passWord  = bundle.getString(PASS_WORD);
        // Arms the screenshot that onResume schedules.
        screenshot = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout and view ids are found by name through ResUtils at runtime, not through
        // generated R constants.
        view  = inflater.inflate(ResUtils.getLayoutId(mContext,
                "sogo_game_sdk_fragment_register_success"), container, false);
        initView(view);
        initListener();
        // initData has to run after initView because it writes into titleTv and userNameTv.
        initData();
        return view;
    }

    private void initView(View view) {
        titleTv = (TextView)view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_logo_text"));
        userNameTv = (TextView)view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_user"));
        cancelBtn = (Button)view.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_cancel"));
        bindPhoneBtn = (Button)view.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_enter"));
    }

    private void initListener() {
        cancelBtn.setOnClickListener(this);
        bindPhoneBtn.setOnClickListener(this);

    }

    private void initData() {
        //截图
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SCREEN_SHOT_CODE) {
                    // Each shot goes under the SDK cache root and is named after the current time
                    // in milliseconds, so repeated shots get distinct files.
                    String path = CommonConstants.SDCARD_CACHE_ROOT_DIR + File.separator + System.currentTimeMillis() + ".png";
                    // Captures the fragment's root view, including the shown user name; if the
                    // capture fails the flag stays true and the next resume tries again.
                    boolean result = ScreenShot.shootView(view, path);
                    if (result) {
                        screenshot = false;
                        ToastUtil.showShortMessage(SCREEN_SHOT_PATH + path);
                    }
                }
            }

        };
        // The host's listener, which receives the close result and every login failure except a
        // captcha request.
        mLoginListener = getActivityCallback(UserLoginListener.class);
        titleTv.setText(ACCOUNT_REGISTER_SUCC);
        userNameTv.setText(userName);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Waits 500 ms after resuming before capturing. If the fragment pauses first, onPause
        // drops the message and the next resume schedules it again.
        if (screenshot) {
            mHandler.sendEmptyMessageDelayed(SCREEN_SHOT_CODE, 500);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The clicked id is compared against the same name-based lookups, and each branch records
        // a PVManager click event before it acts.
        if (id == ResUtils.getId(mContext, "sogou_game_sdk_cancel")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                    "dlzc_register_account", "dlzc_bind_mobile","click","cancel_bind_mobile");
            close();
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_enter")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                    "dlzc_register_account", "dlzc_bind_mobile","click","enter_bind_mobile");
            bindPhone();
        }
    }

    private String getCurrentUserName() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUser())) {
            return userInfo.getUser();
        }
        return null;
    }

    /**
     * With no user yet, this logs in with type 1, whose success callback reports to
     * mLoginListener; once a user is held, LOGIN_SUCCESS is reported directly with that user.
     */
    private void close() {
        if(mUser==null) {
            login(null,null,1);
            return;
        }
        if(mLoginListener !=null) {
            mLoginListener.loginSuccess(UserLoginListener.LOGIN_SUCCESS,mUser);
        }
    }

    /**
     * Same pattern with type 2: the phone-binding screen opens only with a logged-in user, either
     * right away or from the login callback. The host is cast to SogouNormalLoginActivity, so this
     * fragment must live inside that activity.
     */
    private void bindPhone() {
        if(mUser==null) {
            login(null,null,2);
            return;
        }
        ((SogouNormalLoginActivity)mContext).replaceFragment(BindPhoneFragment.getInstance(BindPhoneFragment.LOGIN_DEFAULT,mUser),true);

    }
    /**
     * The action waiting on the login: 1 finishes through close, 2 opens phone binding. It is a
     * field because registerDialogCallback runs after login has returned and needs the same value.
     */
    private int type;

    private void login(final String captcha, final String captchaId, int type){
        // The listener below reads the parameter, while the captcha callback reads this field;
        // both hold the same value.
        this.type = type;
        // The loading dialog is dismissed in both outcomes of this first attempt, after the
        // follow-up action has started.
        LoadingDialogHelper.show(getFragmentManager(), userName, "登录中……");
        LoginHelper.loginToServer(getActivity(), userName, passWord, captcha, captchaId, new UserLoginListener() {
            @Override
            public void loginSuccess(int code, User user) {
                mUser = user;
                if (type == 2) {
                    ((SogouNormalLoginActivity)mContext).replaceFragment(BindPhoneFragment.getInstance(BindPhoneFragment.LOGIN_DEFAULT,mUser),true);
                }else if(type == 1){
                    mLoginListener.loginSuccess(code,mUser);
                }
                LoadingDialogHelper.dismiss();
            }

            @Override
            public void loginFail(int code, String msg) {

                // A captcha request opens the dialog instead of failing, and the dialog later
                // calls registerDialogCallback.login with the entered code.
                if (code == RegisterListener.NEED_CAPTCHA) {
                    captchaDialog = PhoneLoginCaptchaDialog.getInstance(userName, passWord, null, null, PhoneLoginCaptchaDialog.NORMAL_LOGIN, registerDialogCallback);
                    captchaDialog.show(getFragmentManager());
                } else {
                    mLoginListener.loginFail(code,msg);
                }
                LoadingDialogHelper.dismiss();
            }
        });
    }


    private RegisterDialogCallback registerDialogCallback = new RegisterDialogCallback() {
        @Override
        public void register(String captcha, String captchaToken, RegisterListener listener) {

        }

        @Override
        public void login(String captcha, String captchaToken, UserLoginListener listener) {
            // Retries with the captcha code and token from the dialog, reusing the stored
            // credentials and the stored type.
            LoginHelper.loginToServer(getActivity(), userName, passWord, captcha, captchaToken, new UserLoginListener() {
                @Override
                public void loginSuccess(int code, User user) {
                    mUser = user;
                    if (type == 2) {
                        BindPhoneFragment fragment =  BindPhoneFragment.getInstance(BindPhoneFragment.LOGIN_DEFAULT, user);
                        // On this path the binding fragment gets this fragment as its target, with
                        // request code 0.
                        fragment.setTargetFragment( RegisterSuccessFragment.this, 0 );
                        ((SogouNormalLoginActivity)mContext).replaceFragment(fragment, true);
                    }else if(type == 1){
                        mLoginListener.loginSuccess(code,user);
                    }
                    // The dialog is closed only on success; on failure it stays open and the error
                    // goes to the listener the dialog passed in.
                    captchaDialog.dismiss();
                }

                @Override
                public void loginFail(int code, String msg) {
                    if(listener!=null) {
                        listener.loginFail(code,msg);
                    }
                }
            });
        }

        @Override
        public void onBack() {

        }

        @Override
        public void refreshCaptcha(GetCaptchaListener captchaCallback) {
            // Fetches a fresh login-type captcha, skipped when the dialog supplies no callback to
            // receive it.
            if(captchaCallback!=null) {
                LoginHelper.getCaptcha(CaptchaBean.TYPE_LOGIN, captchaCallback);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carries a user; it replaces mUser, so later button presses skip the
        // login.
        if(resultCode!= Activity.RESULT_OK) {
            return;
        }
        //获取user
        mUser = (User)data.getSerializableExtra("user");
        Logger.e(TAG, "onActivity result user:"+ mUser.toString());

    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending screenshot while paused; screenshot stays true, so onResume schedules it
        // again.
        mHandler.removeMessages(SCREEN_SHOT_CODE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
