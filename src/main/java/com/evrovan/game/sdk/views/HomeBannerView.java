/*
 * Shows one AdBean image loaded with Universal Image Loader. On tap it sends a click event
 * carrying the ad id and asks the host CallBackListener to open the ad's page in a WebFragment.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页 banner：点击打开 banner 的页面；没有 banner 时不占位置
 */
public class HomeBannerView extends FrameLayout {

    private Context mContext;
    private ImageView mIvBanner;

    public HomeBannerView(Context context) {
        super(context);
        mContext = context;
        // Sized as a full-width RecyclerView item whose height follows its content.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, ResUtils.getLayoutId(context, "sogou_game_sdk_home_banner"), this);
        mIvBanner = (ImageView) findViewById(ResUtils.getId(context, "sogou_game_sdk_home_banner_img"));
    }

    public void setData(final AdBean bean) {
        if (bean == null) {
            // A listener set by an earlier call stays in place, but a hidden image receives no
            // clicks.
            mIvBanner.setVisibility(GONE);
            return;
        }
        mIvBanner.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(bean.img, mIvBanner);
        // A new listener replaces the old one on each call, so taps always use the latest bean.
        mIvBanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host context must implement CallBackListener.
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                        "zhuye", "zhuye_banner", "click", bean.id);
                ((CallBackListener) mContext).onAddFragment(WebFragment.newInstance(bean.title, bean.url, null));
            }
        });
    }
}
