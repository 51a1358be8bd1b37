/*
 * Shows the player's received gifts as a paged RecyclerView, fetching ten items per request from
 * the game server for the logged-in user. Loading starts once, from initData on first inflation,
 * with page 1. Pull-to-refresh reloads page 1 and replaces the list, while swipe-to-load appends
 * the next page until totalPage is reached. mCurrentPage is moved before a request and rolled back
 * to lastPage when a request fails, and totalPage and isNext come from the last non-empty page.
 * Each gesture disables the other while it runs, and the completion callbacks turn them back on.
 */
package com.evrovan.game.sdk.usercenter.welfare;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.refresh.AdapterWrapper;
import com.evrovan.game.common.refresh.SwipeToLoadHelper;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.adpater.GiftHistoryAdapter;
import com.evrovan.game.sdk.bean.GiftHistoryBean;
import com.evrovan.game.sdk.listener.CustomContract;
import com.evrovan.game.sdk.manager.SpaceItemDecoration;
import com.evrovan.game.sdk.network.GameSDKServerClient;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获得礼包记录
 */
public class GiftHistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeToLoadHelper.LoadMoreListener, CustomContract.View<GiftHistoryBean>, View.OnClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;
    private ImageButton mBtnToTop;

    /**
     * The request type decides in the response callback whether a page replaces mListData (init,
     * refresh) or is appended to it (load).
     */
    private static final int REQUEST_INIT = 0;
    private static final int REQUEST_REFRESH = 1;
    private static final int REQUEST_LOAD = 2;
    /**
     * One-based number of the page most recently requested.
     */
    private int mCurrentPage;
    private int lastPage;  //加载失败时恢复的页码
    /**
     * Page count reported by the last non-empty response; onLoad stops requesting once
     * mCurrentPage would pass it.
     */
    private int totalPage;
    /**
     * Stays false until some page arrives non-empty; while false, onLoad asks for page 1 again
     * instead of the next page.
     */
    private boolean isNext = false;

    private AdapterWrapper mAdapterWrapper;
    private SwipeToLoadHelper mLoadMoreHelper;

    /**
     * Shared with GiftHistoryAdapter, which reads it directly; the load callback edits this list
     * in place and then notifies the wrapper.
     */
    private List<GiftHistoryBean> mListData = new ArrayList<>();

    public static GiftHistoryFragment getInstance() {
        return new GiftHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view and the first request are created only once, and a reused view is detached from
        // its old parent before it is returned.
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_my_gift_received"), container, false);

            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_my_gift_received_swipe_refresh"));
        mRecyclerView = (RecyclerView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_my_gift_received_recyclerView"));
        mTvEmpty = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_my_gift_received_tv_empty"));

        mBtnToTop = (ImageButton) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_history_top"));
        mBtnToTop.setOnClickListener(this);
    }

    private void initData() {
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(ResUtils.getDimenId(mContext, "sogou_game_sdk_recyclerView_decoration"))));
        mAdapterWrapper = new AdapterWrapper(new GiftHistoryAdapter(mContext, mListData));
        mLoadMoreHelper = new SwipeToLoadHelper(mRecyclerView, mAdapterWrapper);
        mRecyclerView.setAdapter(mAdapterWrapper);
        mLoadMoreHelper.setLoadMoreListener(this);

        mCurrentPage = 1;
        loadData(REQUEST_INIT, mCurrentPage);
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1; a failed refresh restores the page saved here.
        // Swipe-to-load stays disabled until onRefreshComplete, onLoadMoreEnd or onInitLoadFailed
        // re-enables it.
        lastPage = mCurrentPage;
        mCurrentPage = 1;
        loadData(REQUEST_REFRESH, mCurrentPage);
        mLoadMoreHelper.setSwipeToLoadEnabled(false);
    }

    /**
     * With isNext true, mCurrentPage 2 and totalPage 3, page 3 is requested. With mCurrentPage
     * already 3, the increment gives 4, which exceeds totalPage, so the page is rolled back to 3
     * and the list is marked as ended without a request.
     */
    @Override
    public void onLoad() {
        lastPage = mCurrentPage;
        if (isNext) {
            mCurrentPage++;
            if (mCurrentPage <= totalPage) {
                // Pull-to-refresh is disabled while more is loading, so both cannot run at once.
                // onLoadMoreComplete, onLoadMoreEnd and onInitLoadFailed turn it back on.
                mSwipeRefreshLayout.setEnabled(false);
                loadData(REQUEST_LOAD, mCurrentPage);
            } else {
                mCurrentPage = lastPage;
                onLoadMoreEnd();
            }
        } else {
            // Nothing has loaded yet, so this request starts at page 1; as a load request its rows
            // are appended to mListData.
            mCurrentPage = 1;
            mSwipeRefreshLayout.setEnabled(false);
            loadData(REQUEST_LOAD, mCurrentPage);
        }
    }

    private synchronized void loadData(final int requestType, int page) {

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // With no logged-in user the request is skipped and handled as a failure, and the page
        // counter is rolled back.
        if (userInfo == null) {
            onInitLoadFailed();
            mCurrentPage = lastPage;
            return;
        }
        // Page size is fixed at 10.
        GameSDKServerClient.getGameServerService().getGiftHistory(page, 10, userInfo.getSessionKey(),
                userInfo.getSgid(), userInfo.getUserId())
                .enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<GiftHistoryBean>>>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<ResultWrapper<List<GiftHistoryBean>>> responseObj) {
                        if (responseObj != null && responseObj.getCode() == 0) {
                            if (responseObj.getData() != null && responseObj.getData().getPageList() != null) {
                                // An empty page of an init or refresh also shows the empty
                                // view; an empty next page keeps the rows shown.
                                if (responseObj.getData().getPageList().size() > 0) {
                                    isNext = true;
                                    mTvEmpty.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    List<GiftHistoryBean> giftHistoryList = responseObj.getData().getPageList();
                                    // totalPage is updated only from non-empty pages.
                                    totalPage = responseObj.getData().totalPage;
                                    switch (requestType) {
                                        case REQUEST_INIT:
                                        case REQUEST_REFRESH:
                                            mListData.clear();
                                            mListData.addAll(giftHistoryList);
                                            // With one page or fewer there is nothing more to
                                            // load, so load-more is marked as ended at once;
                                            // otherwise the gestures are re-enabled for further
                                            // pages.
                                            if (totalPage <= 1) {
                                                onLoadMoreEnd();
                                            } else
                                                onRefreshComplete();
                                            break;
                                        case REQUEST_LOAD:
                                            mListData.addAll(giftHistoryList);
                                            onLoadMoreComplete();
                                            break;
                                    }
                                } else {
                                    // Unlike the failure branches below, an empty page leaves
                                    // mCurrentPage at the page just requested.
                                    if (requestType != REQUEST_LOAD) {
                                        mListData.clear();
                                    }
                                    onInitLoadFailed();
                                }
                            } else {
                                // A missing data object or page list, a non-zero code and a
                                // network failure all roll the page back to lastPage.
                                onInitLoadFailed();
                                mCurrentPage = lastPage;
                            }
                        } else {
                            onInitLoadFailed();
                            mCurrentPage = lastPage;
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        onInitLoadFailed();
                        mCurrentPage = lastPage;
                    }
                });
    }

    @Override
    public void setPageState(boolean isLoading) {

    }

    @Override
    public void setListData(List<GiftHistoryBean> listData, boolean isClear) {

    }

    /**
     * Ends a refresh that has more pages: stops the spinner, lets swipe-to-load run again and
     * redraws the list.
     */
    @Override
    public void onRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadMoreHelper.setSwipeToLoadEnabled(true);
        mAdapterWrapper.notifyDataSetChanged();
    }

    /**
     * Ends a successful next-page load: re-enables pull-to-refresh, clears the helper's loading
     * state and redraws with the appended rows.
     */
    @Override
    public void onLoadMoreComplete() {
        mSwipeRefreshLayout.setEnabled(true);
        mLoadMoreHelper.setLoadMoreFinish();
        mAdapterWrapper.notifyDataSetChanged();
    }

    /**
     * Used when no pages remain. Besides marking the helper as ended, it re-enables both gestures,
     * so it also closes a refresh that returned a single page.
     */
    @Override
    public void onLoadMoreEnd() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadMoreHelper.setSwipeToLoadEnabled(true);
        mSwipeRefreshLayout.setEnabled(true);
        mLoadMoreHelper.setLoadMoreEnd();
        mAdapterWrapper.notifyDataSetChanged();
    }

    /**
     * Stops the refresh spinner, ends a pending load-more and turns pull-to-refresh and load-more
     * back on, so the player can try again. The empty view replaces the list only when no rows are
     * loaded; a failed refresh or load-more keeps the rows already shown.
     */
    @Override
    public void onInitLoadFailed() {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        mLoadMoreHelper.setSwipeToLoadEnabled(true);
        mLoadMoreHelper.setLoadMoreFinish();
        if (mListData.isEmpty()) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(int position) {
        // The to-top button shows once the reported position passes 5, for example at 6, and hides
        // again at 5 or below.
        if (position > 5) {
            mBtnToTop.setVisibility(View.VISIBLE);
        } else {
            mBtnToTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_gift_history_top")) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }
}
