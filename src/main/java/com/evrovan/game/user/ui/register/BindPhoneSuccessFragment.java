/*
 * Shows the confirmation after a phone binding: it reads the bound number, the User and the mode
 * from its arguments and renders a message with the number highlighted. Pressing the enter-game
 * button in LOGIN_DEFAULT mode writes the number into the User's info bean and re-serializes the
 * bean into the User's JSON string with Gson. It then passes the User to the activity's
 * UserLoginListener as a successful login. In any other mode the click does nothing.
 */
package com.evrovan.game.user.ui.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.UserLoginListener;

public class BindPhoneSuccessFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleTv;
    private TextView contentTv;
    private Button joinGameBtn;

    /**
     * A fixed title string set in initData rather than looked up from resources.
     */
    private static final String BIND_SUCCESS_TITLE = "绑定手机号";
    private String phoneNum;

    /**
     * Defaults to 0, which equals LOGIN_DEFAULT, when the argument is absent.
     */
    private int position;
    private User mUser;
    private UserLoginListener mLoginListener;

    public static BindPhoneSuccessFragment newInstance(String mobile,User user,int position) {
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putSerializable("user", user);
        args.putInt("position", position);
        BindPhoneSuccessFragment fragment = new BindPhoneSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            phoneNum = arguments.getString("mobile");
            mUser = (User) arguments.getSerializable("user");
            position = arguments.getInt("position");
        }
        // May be null; cancel then reports nothing.
        mLoginListener = getActivityCallback(UserLoginListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayoutId(mContext,"sogo_game_sdk_fragment_bind_phone_success"),container,false);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        titleTv = view.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_logo_text"));
        contentTv = view.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tv_bind_phone_success"));
        joinGameBtn = view.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_btn_enter_game"));
    }

    private void initListener() {
        joinGameBtn.setOnClickListener(this);
    }

    private void initData() {
        titleTv.setText(BIND_SUCCESS_TITLE);
        String str = "恭喜您，手机号"+phoneNum+"已绑定成功";
        // The prefix before the number is seven characters, so an 11-digit number is highlighted
        // from index 7 to 18. The prefix holds no digits, so indexOf finds the number right after
        // it.
        int start = str.indexOf(phoneNum);
        int end = start+phoneNum.length();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ResUtils.getColorId(mContext, "sogou_game_sdk_color_ff6a00"))),start,end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        contentTv.setText(style);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResUtils.getId(mContext,"sogou_game_sdk_btn_enter_game")){
            // The only clickable view wired up here.
            cancel();
        }
    }

    private void cancel() {
        if(position == BindPhoneFragment.LOGIN_DEFAULT){
            if(mLoginListener != null){
                // The bean is updated before serialization so that the JSON string delivered with
                // the login carries the new number. mUser is dereferenced here, so this path needs
                // a User in the arguments.
                mUser.getUserInfoBean().secMobile = phoneNum;
                mUser.setUserInfoString(new GsonBuilder().create().toJson(mUser.getUserInfoBean()));
                // Hands the updated User to the activity as a completed login.
                mLoginListener.loginSuccess(UserLoginListener.LOGIN_SUCCESS, mUser);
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
