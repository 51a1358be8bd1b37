/*
 * Row of user-center entries for a RecyclerView. Clicking an entry sends a click event through
 * PVManager and asks the host, which must implement CallBackListener, to push the matching
 * fragment. The unread badge reads the same SP count that MyMessageFragment clears on its first
 * page and FloatMenuView uses for its red dot; the badge is refreshed only when checkMessage is
 * called. The switch-account entry hands the stored SwitchUserListener to the platform's
 * switchUser and then closes the host.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.constants.SPConstants;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.sdk.usercenter.download.DownloadFragment;
import com.evrovan.game.sdk.usercenter.message.MyMessageFragment;
import com.evrovan.game.sdk.usercenter.recharge.RechargeFragment;
import com.evrovan.game.sdk.usercenter.welfare.MyWelfareFragment;
import com.evrovan.game.user.UserManager;

/**
 * 个人中心入口：我的消息（未读数）、充值记录、我的福利、我的下载、切换账号
 */
public class HomeOtherInfoView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Passed through unchanged to switchUser.
     */
    private SwitchUserListener mSwitchUserListener;
    private TextView mTvUnread;

    public HomeOtherInfoView(Context context, SwitchUserListener switchUserListener) {
        super(context);
        mContext = context;
        mSwitchUserListener = switchUserListener;
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, ResUtils.getLayoutId(context, "sogou_game_sdk_home_other_info"), this);
        mTvUnread = (TextView) findViewById(ResUtils.getId(context, "sogou_game_sdk_home_message_unread"));
        for (String item : new String[]{"sogou_game_sdk_home_message", "sogou_game_sdk_home_recharge",
                "sogou_game_sdk_home_welfare", "sogou_game_sdk_home_download", "sogou_game_sdk_home_switch_account"}) {
            // All five entries share this view's onClick, which tells them apart by id.
            findViewById(ResUtils.getId(context, item)).setOnClickListener(this);
        }
    }

    /**
     * 按 SP 中的未读消息数显示角标
     */
    public void checkMessage() {
        // Example: a stored 3 shows the badge with 3; 0 hides it.
        int count = SPUtils.getInstance().getInt(SPConstants.SP_KEY_UNREAD_MSG_COUNT);
        mTvUnread.setText(String.valueOf(count));
        mTvUnread.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // The cast throws if the context given to the constructor is not a CallBackListener.
        CallBackListener listener = (CallBackListener) mContext;
        int id = v.getId();
        // Ids are looked up through ResUtils at run time, so an if chain stands in for a switch.
        if (id == ResUtils.getId(mContext, "sogou_game_sdk_home_message")) {
            sendPv("gerenzhongxin_wodexiaoxi");
            listener.onAddFragment(MyMessageFragment.getInstance());
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_home_recharge")) {
            sendPv("gerenzhongxin_chozhijilu");
            listener.onAddFragment(RechargeFragment.getInstance());
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_home_welfare")) {
            sendPv("gerenzhongxin_wodefuli");
            listener.onAddFragment(MyWelfareFragment.getInstance());
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_home_download")) {
            sendPv("gerenzhongxin_wodexiazai");
            listener.onAddFragment(DownloadFragment.getInstance());
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_home_switch_account")) {
            sendPv("gerenzhongxin_qiehuanzhanghao");
            // switchUser receives mContext before onFinish closes the host.
            SogouGamePlatform.getInstance().switchUser(mContext, mSwitchUserListener);
            listener.onFinish();
        }
    }

    private void sendPv(String module) {
        // All entries share one page label; only the module string differs.
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                "gerenzhongxin", module, "click", "");
    }
}
