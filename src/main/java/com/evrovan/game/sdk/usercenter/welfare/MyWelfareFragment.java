/*
 * Hosts a two-tab pager with a title bar: one tab backed by MyGiftFragment and one by
 * MyVoucherFragment. The tab titles and the fragments are two parallel lists, so the title at
 * index i labels the fragment at index i. onCreateView builds the view once; initView wires the
 * title bar, and initData attaches the pager adapter, the sliding tab indicator and a page-change
 * listener that reports each tab switch. Back and close clicks go to a callback taken from the
 * host activity in onCreate.
 */
package com.evrovan.game.sdk.usercenter.welfare;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.view.PageSlidingIndicator;
import com.evrovan.game.sdk.adpater.SogouGamePagerAdapter;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MyWelfareFragment extends BaseFragment implements View.OnClickListener {
    private CallBackListener mCallBackListener;
    /**
     * Tab labels in pager order: index 0 pairs with MyGiftFragment and index 1 with
     * MyVoucherFragment in the list below.
     */
    private List<String> titles = new ArrayList<String>() {{
        add("我的礼包");
        add("我的代金券");
    }};
    /**
     * Both tab fragments are created once, together with this fragment. The pager adapter returns
     * these same instances and never builds new ones.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>() {{
        add(MyGiftFragment.getInstance());
        add(MyVoucherFragment.getInstance());
    }};

    private ViewPager mViewPager;
    private ImageButton mBtnBack, mBtnClose;
    private TextView mTvTitle;
    private PageSlidingIndicator indicator;

    public static MyWelfareFragment getInstance() {
        return new MyWelfareFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onClick checks this for null before each use, so back and close do nothing when no
        // callback was obtained.
        mCallBackListener = getActivityCallback(CallBackListener.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and setup run only on the first call. Later calls reuse the stored view after
        // detaching it from any old parent, since a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_my_welfare"), container, false);
            initView(view);
            initData();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView(View view) {
        mBtnBack = (ImageButton) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back"));
        mTvTitle = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_content"));
        mBtnClose = (ImageButton) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close"));
        indicator = (PageSlidingIndicator) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tab"));
        mViewPager = (ViewPager) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_viewpager"));
        mTvTitle.setText("我的福利");

        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    private void initData() {
        // getItem indexes the fragments list directly, so a position must stay within the two
        // entries that titles also has.
        mViewPager.setAdapter(new SogouGamePagerAdapter(getFragmentManager(), titles) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        indicator.setShouldExpand(true);
        indicator.setViewPager(mViewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each tab selection sends one click event to the page-view tracker, tagged with
                // the current user's host id and a per-tab name. Positions other than 0 and 1 send
                // nothing.
                if (position == 0) {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "wodefuli", "wodefuli_wodelibao", "click", "");
                } else if (position == 1) {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "wodefuli", "wodefuli_wodedaijinquan", "click", "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicked ids are compared with ids resolved by name at click time. Clicks on any other
        // view are ignored.
        if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back")) {
            if (mCallBackListener != null) {
                mCallBackListener.onBackPress();
            }
        } else if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close")) {
            if (mCallBackListener != null) {
                mCallBackListener.onFinish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
