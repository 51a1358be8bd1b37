/*
 * One row of a ranking list. It binds a GameBean to an icon, a name, a "category|size" line and a
 * download button, and a tap on the row opens the game detail page. setData(bean, false) refreshes
 * only the button state, so the listeners and text from the last full bind stay in place. Both
 * taps send a click event through PVManager before they act, and the hosting Context must
 * implement CallBackListener for the detail page to open.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 爆升榜的一个游戏：图标、名称、类别和大小、下载按钮；点击打开游戏详情
 */
public class HomeRiseView extends LinearLayout {

    private Context mContext;
    private View mItem;
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvDetail;
    private DownloadProgressButton mBtnDownload;

    public HomeRiseView(Context context) {
        super(context);
        mContext = context;
        // Sized as an item of an outer RecyclerView.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, ResUtils.getLayoutId(context, "sogou_game_sdk_home_rise_item"), this);
        mItem = findViewById(ResUtils.getId(context, "sogou_game_sdk_rise_item"));
        mIvIcon = (ImageView) findViewById(ResUtils.getId(context, "sogou_game_sdk_rise_item_icon"));
        mTvName = (TextView) findViewById(ResUtils.getId(context, "sogou_game_sdk_rise_item_name"));
        mTvDetail = (TextView) findViewById(ResUtils.getId(context, "sogou_game_sdk_rise_item_detail"));
        mBtnDownload = (DownloadProgressButton) findViewById(ResUtils.getId(context, "sogou_game_sdk_rise_item_download"));
    }

    /**
     * isAll 为 false 时只刷新下载按钮
     */
    public void setData(final GameBean gameBean, boolean isAll) {
        // The button state is refreshed on every call, before the early return taken for partial
        // updates.
        mBtnDownload.updateTaskState(gameBean);
        if (!isAll) {
            return;
        }
        ImageLoader.getInstance().displayImage(gameBean.icon, mIvIcon);
        mTvName.setText(gameBean.name);
        // Converts the byte count to megabytes.
        float size = gameBean.size / 1024f / 1024f;
        // At 100 MB and above the value is truncated to an int (150.7 gives 150M). From 10 MB it
        // is passed with scale 1, and below 10 MB with scale 2; for example, 5242880 bytes gives
        // 5.0 with scale 2.
        mTvDetail.setText(gameBean.category + "|" + (size >= 100 ? (int) size : GameUtils.saveFloatScale(size, size >= 10 ? 1 : 2)) + "M");
        mBtnDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download tap sends the appId as the event tag; the detail tap sends an empty
                // tag.
                sendPv("zhuye_biaoshengbang_xiazai", gameBean.appId);
                DownloadManager.getInstance().clickGameDownload(gameBean);
            }
        });
        mItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast on the next line throws ClassCastException if the Context does not
                // implement CallBackListener.
                sendPv("zhuye_biaoshengbang_xiangqing", "");
                ((CallBackListener) mContext).onAddFragment(WebFragment.newInstance("游戏详情", GameUtils.getUrl(gameBean), null));
            }
        });
    }

    /**
     * Every event goes under page "zhuye" with action "click". The host id comes from the current
     * user, which is null when nobody is logged in.
     */
    private void sendPv(String module, String tag) {
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                "zhuye", module, "click", tag);
    }
}
