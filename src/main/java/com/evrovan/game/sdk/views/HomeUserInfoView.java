/*
 * Profile card on the home page. It shows the display name, the S-coin count, and the
 * phone-binding and real-name status, and it opens the bind-phone, real-name or change-password
 * page. setData reads the current user from UserManager each time and parses its profile JSON, so
 * it must be called again after those pages finish before the new state shows. Clicks go through
 * the hosting Context, which must implement CallBackListener.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.constants.SPConstants;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.ui.realname.RealNameFragment;
import com.evrovan.game.user.ui.register.BindPhoneFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页个人信息：昵称、S豆、绑定手机、实名认证、修改密码。
 * 绑定手机和实名认证以个人中心模式打开，成功后它们把结果写回用户资料（secMobile、authed）。
 */
public class HomeUserInfoView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mTvName;
    private TextView mTvScoin;
    private TextView mTvPhone;
    private TextView mTvRealName;
    private TextView mTvPassword;

    public HomeUserInfoView(Context context) {
        super(context);
        mContext = context;
        // Sized as an item of an outer RecyclerView.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, ResUtils.getLayoutId(context, "sogou_game_sdk_home_user_info"), this);
        mTvName = (TextView) findViewById(ResUtils.getId(context, "sogou_game_sdk_home_user_name"));
        mTvScoin = (TextView) findViewById(ResUtils.getId(context, "sogou_game_sdk_home_user_scoin"));
        mTvPhone = (TextView) findViewById(ResUtils.getId(context, "sogou_game_sdk_home_user_phone"));
        mTvRealName = (TextView) findViewById(ResUtils.getId(context, "sogou_game_sdk_home_user_realname"));
        mTvPassword = (TextView) findViewById(ResUtils.getId(context, "sogou_game_sdk_home_user_password"));
        // Only the three action rows are clickable; setData later disables the first two once they
        // are done.
        mTvPhone.setOnClickListener(this);
        mTvRealName.setOnClickListener(this);
        mTvPassword.setOnClickListener(this);
    }

    /**
     * Falls back step by step: the login name when the profile has no nickname, an empty phone and
     * unauthed state when a key is missing, and all defaults when no user is logged in.
     */
    public void setData() {
        String name = "";
        String phone = "";
        boolean authed = false;
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            name = userInfo.getUser();
            try {
                // A null profile string becomes "null", which is not a JSON object. The
                // constructor then throws, and the catch keeps the login name with an empty phone
                // and authed false.
                JSONObject object = new JSONObject(String.valueOf(userInfo.getUserInfo()));
                if (!TextUtils.isEmpty(object.optString("nickName"))) {
                    name = object.optString("nickName");
                }
                phone = object.optString("secMobile");
                // optBoolean gives false when the key is absent, so the real-name row stays
                // clickable.
                authed = object.optBoolean("authed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTvName.setText(name);
        // The coin count comes from SharedPreferences, not from the user profile.
        mTvScoin.setText("S豆：" + SPUtils.getInstance().getInt(SPConstants.SP_KEY_SCOIN_COUNT));
        // 已绑定、已认证时只显示状态，不能再点
        mTvPhone.setText(TextUtils.isEmpty(phone) ? "绑定手机" : "已绑定 " + phone);
        // A disabled TextView ignores clicks, so onClick is never reached for an already bound
        // phone.
        mTvPhone.setEnabled(TextUtils.isEmpty(phone));
        mTvRealName.setText(authed ? "已实名认证" : "实名认证");
        mTvRealName.setEnabled(!authed);
    }

    @Override
    public void onClick(View v) {
        // Throws ClassCastException if the Context is not a CallBackListener.
        CallBackListener listener = (CallBackListener) mContext;
        int id = v.getId();
        // Resource ids are looked up at runtime by name, so an if chain is used instead of a
        // switch.
        if (id == ResUtils.getId(mContext, "sogou_game_sdk_home_user_phone")) {
            sendPv("gerenzhongxin_bangdingshoujihao");
            listener.onAddFragment(BindPhoneFragment.newInstance(BindPhoneFragment.PERSON_CENTER));
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_home_user_realname")) {
            sendPv("gerenzhongxin_shimingrenzheng");
            listener.onAddFragment(RealNameFragment.newInstance(false, RealNameFragment.PERSONAL_CENTER));
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_home_user_password")) {
            sendPv("gerenzhongxin_xiugaimima");
            listener.onAddFragment(WebFragment.newInstance("修改密码", NetworkConstants.URLs.CHANGE_PASSWORD_URL, null));
        }
    }

    /**
     * Events go under page "gerenzhongxin" with action "click" and an empty tag.
     */
    private void sendPv(String module) {
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                "gerenzhongxin", module, "click", "");
    }
}
