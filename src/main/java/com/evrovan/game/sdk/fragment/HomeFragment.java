/*
 * Shows the user-center home list and keeps it current from three sources: four network requests
 * started when the view is created, back-stack changes, and download events. Every response writes
 * into the one HomeBean the adapter was built with, replacing list contents in place, and then
 * notifies the adapter. Listeners are added in onCreateView and removed in onDestroyView, which
 * also drops the adapter so that queued download updates are skipped.
 */
package com.evrovan.game.sdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.adpater.HomePageAdapter;
import com.evrovan.game.sdk.bean.HomeBean;
import com.evrovan.game.sdk.bean.RecentBean;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.download.DownloadTask;
import com.evrovan.game.sdk.network.GameSDKServerClient;

import java.util.List;

/**
 * 用户中心首页：个人中心、banner、最新活动、新游推荐和爆升榜，下载状态变化时刷新游戏行。
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        DownloadManager.DownloadProgressListener, FragmentManager.OnBackStackChangedListener {

    private SwitchUserListener mSwitchUserListener;
    private CallBackListener mCallBackListener;
    private HomeBean mHomeBean = new HomeBean();
    private HomePageAdapter mHomePageAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The listener is kept in a field rather than in the arguments, and it is handed to
     * HomePageAdapter when the view is built.
     */
    public static HomeFragment getInstance(SwitchUserListener listener) {
        HomeFragment fragment = new HomeFragment();
        fragment.mSwitchUserListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the host activity; onClick treats a null value as having no host to notify.
        mCallBackListener = getActivityCallback(CallBackListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_home"), container, false);
        ((TextView) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_content"))).setText("游戏中心");
        ((ImageButton) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back"))).setOnClickListener(this);
        ((ImageButton) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close"))).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_home_recyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets the HomeBean object itself, so later in-place changes to its lists
        // appear after a notify call.
        mHomePageAdapter = new HomePageAdapter(mContext, mHomeBean, mSwitchUserListener);
        recyclerView.setAdapter(mHomePageAdapter);

        DownloadManager.getInstance().addDownloadProgressListener(this);
        // 从个人中心打开的页面（绑定手机、实名、消息…）返回时刷新个人信息和未读数
        getFragmentManager().addOnBackStackChangedListener(this);
        loadData();
        return root;
    }

    private void loadData() {
        GameSDKServerClient.getGameServerService().getBanner()
                .enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<AdBean>>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<ResultWrapper<AdBean>> response) {
                        // Only a code of 0 with data counts as success; any other response leaves
                        // the previous banner in place.
                        if (response != null && response.getCode() == 0 && response.getData() != null) {
                            mHomeBean.mBannerBean = response.getData().getResult();
                            mHomePageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
        GameSDKServerClient.getGameServerService().getRecentGame()
                .enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<RecentBean>>>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<ResultWrapper<List<RecentBean>>> response) {
                        if (isPageList(response)) {
                            // Clearing and then calling addAll keeps the same list object the
                            // adapter reads, so the adapter's reference stays valid.
                            mHomeBean.mRecentList.clear();
                            mHomeBean.mRecentList.addAll(response.getData().getPageList());
                            mHomePageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
        // Both game lists use GameListCallback, each bound to the HomeBean list it should fill.
        // The four requests run independently and may finish in any order.
        GameSDKServerClient.getGameServerService().getRecommendGame().enqueue(new GameListCallback(mHomeBean.mNewGameList));
        GameSDKServerClient.getGameServerService().getRankGame().enqueue(new GameListCallback(mHomeBean.mRankGameList));
    }

    /**
     * True only for a successful response whose data has a non-null pageList, which is the shape
     * all three list requests need.
     */
    private static boolean isPageList(JsonDataBaseResponse<? extends ResultWrapper<? extends List<?>>> response) {
        return response != null && response.getCode() == 0 && response.getData() != null
                && response.getData().getPageList() != null;
    }

    /**
     * 把游戏列表接口的结果放进 HomeBean 中对应的列表
     */
    private class GameListCallback extends SdkCallback<JsonDataBaseResponse<ResultWrapper<List<GameBean>>>> {
        private final List<GameBean> mList;

        GameListCallback(List<GameBean> list) {
            mList = list;
        }

        @Override
        public void onResponse(JsonDataBaseResponse<ResultWrapper<List<GameBean>>> response) {
            if (isPageList(response)) {
                mList.clear();
                mList.addAll(response.getData().getPageList());
                mHomePageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(Throwable t) {
        }
    }

    @Override
    public void onClick(View v) {
        // With no host listener, the title buttons do nothing.
        if (mCallBackListener == null) {
            return;
        }
        if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back")) {
            mCallBackListener.onBackPress();
        } else if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close")) {
            mCallBackListener.onFinish();
        }
    }

    @Override
    public void onBackStackChanged() {
        // The null checks cover a detached fragment or a view that is already gone. A count of 0
        // means every page opened above home has been popped, and only then are the first two
        // adapter rows rebound.
        if (mHomePageAdapter != null && getFragmentManager() != null
                && getFragmentManager().getBackStackEntryCount() == 0) {
            mHomePageAdapter.notifyItemRangeChanged(0, 2);
        }
    }

    @Override
    public void setProgress(DownloadTask task) {
        postDownloadChanged(task);
    }

    @Override
    public void statusChanged(DownloadTask task) {
        postDownloadChanged(task);
    }

    /**
     * 下载回调来自下载线程，切到主线程刷新新游推荐和爆升榜中同一游戏的按钮
     */
    private void postDownloadChanged(final DownloadTask task) {
        // mHandler is tied to the main looper, so the adapter is touched only on the UI thread.
        // The null check covers a post that runs after onDestroyView.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mHomePageAdapter == null) {
                    return;
                }
                mHomePageAdapter.notifyDownloadStatusChanged(task);
                // Rank rows are addressed as 6 + i, treating the rank list as starting at adapter
                // position 6, so rank entry 2 becomes position 8. The "download" payload asks for
                // a partial rebind, and every matching entry is notified, including duplicates.
                for (int i = 0; i < mHomeBean.mRankGameList.size(); i++) {
                    if (TextUtils.equals(mHomeBean.mRankGameList.get(i).appId, task.mGameBean.appId)) {
                        mHomePageAdapter.notifyItemChanged(6 + i, "download");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the singleton so that it holds no reference to this fragment once the
        // view is gone.
        DownloadManager.getInstance().removeDownloadProgressListener(this);
        if (getFragmentManager() != null) {
            getFragmentManager().removeOnBackStackChangedListener(this);
        }
        // Drops queued download updates; together with nulling the adapter below, any update that
        // still runs returns early.
        mHandler.removeCallbacksAndMessages(null);
        mHomePageAdapter = null;
    }
}
