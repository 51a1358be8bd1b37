/*
 * Builds one row per RecentBean into a vertical container each time setData is called. Tapping a
 * row sends a click event and asks the host, cast to CallBackListener, to push a WebFragment for
 * that activity.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.DateUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.bean.RecentBean;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserManager;

import java.util.List;

/**
 * 首页最新活动：每个活动一行，点击打开活动页面；没有活动时整块隐藏
 */
public class HomeActivitiesView extends LinearLayout {

    private Context mContext;
    private View mContent;
    private LinearLayout mList;

    public HomeActivitiesView(Context context) {
        super(context);
        mContext = context;
        // RecyclerView.LayoutParams let the view be placed directly as a full-width RecyclerView
        // item.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, ResUtils.getLayoutId(context, "sogou_game_sdk_home_activities"), this);
        mContent = findViewById(ResUtils.getId(context, "sogou_game_sdk_home_activities_content"));
        mList = (LinearLayout) findViewById(ResUtils.getId(context, "sogou_game_sdk_home_activities_list"));
    }

    public void setData(List<RecentBean> list) {
        // Old rows are removed first, so calling setData again does not pile up duplicates.
        mList.removeAllViews();
        // An empty list hides the block just as null does, then falls through to a loop that adds
        // nothing.
        mContent.setVisibility(list == null || list.isEmpty() ? GONE : VISIBLE);
        if (list == null) {
            return;
        }
        for (final RecentBean bean : list) {
            // Inflated without a parent, then attached with addView.
            View item = inflate(mContext, ResUtils.getLayoutId(mContext, "sogou_game_sdk_home_activity_item"), null);
            ((TextView) item.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_home_activity_title"))).setText(bean.title);
            ((TextView) item.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_home_activity_time"))).setText(DateUtil.format4y2m2d(bean.beginTime));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host context must implement CallBackListener, since the WebFragment is
                    // added through it; bean is captured, so each row opens its own title and url.
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                            "zhuye", "zhuye_zuixinhuodong_chakanxiangqing", "click", "");
                    ((CallBackListener) mContext).onAddFragment(WebFragment.newInstance(bean.title, bean.url, null));
                }
            });
            mList.addView(item);
        }
    }
}
