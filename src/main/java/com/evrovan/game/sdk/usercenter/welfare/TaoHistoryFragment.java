/*
 * Shows the player's history list ten rows per page, with pull-to-refresh and load-more. initData
 * loads page 1, onRefresh reloads page 1 and onLoad asks for the next page. All three go through
 * loadData, whose callback merges the rows by request type and then calls a completion method that
 * restores the refresh and load-more controls. mCurrentPage moves before each request and falls
 * back to lastPage when a request fails. totalPage and isNext come from the last non-empty
 * response.
 */
package com.evrovan.game.sdk.usercenter.welfare;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.evrovan.game.sdk.adpater.TaoHistoryAdapter;
import com.evrovan.game.sdk.bean.TaoHistoryBean;
import com.evrovan.game.sdk.listener.CustomContract;
import com.evrovan.game.sdk.manager.SpaceItemDecoration;
import com.evrovan.game.sdk.network.GameSDKServerClient;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class TaoHistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeToLoadHelper.LoadMoreListener
        , CustomContract.View<TaoHistoryBean>, View.OnClickListener {
    /**
     * Request types tell the callback how to merge a page: init and refresh replace the rows, and
     * load appends them.
     */
    private final int REQUEST_INIT = 0;
    private final int REQUEST_REFRESH = 1;
    private final int REQUEST_LOAD = 2;
    private List<TaoHistoryBean> mListData = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;
    private ImageButton mBtnToTop;
    private AdapterWrapper mAdapterWrapper;
    private SwipeToLoadHelper mLoadMoreHelper;
    /**
     * mCurrentPage is the page last requested, lastPage the page to fall back to on failure, and
     * totalPage the page count from the latest non-empty response.
     */
    private int mCurrentPage, lastPage, totalPage;
    /**
     * Set once any non-empty page arrives. Until then, onLoad asks for page 1 again instead of the
     * next page.
     */
    private boolean isNext = false;

    public static TaoHistoryFragment getInstance() {
        return new TaoHistoryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built only once, so a recreated fragment view reuses this tree and does not reload. The
        // tree is detached from any old parent because a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_my_gift_code"), container, false);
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
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_my_gift_code_swipe_refresh"));
        mRecyclerView = (RecyclerView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_my_gift_code_recyclerView"));
        mTvEmpty = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_my_gift_code_tv_empty"));
        mBtnToTop = (ImageButton) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tao_history_top"));
        mBtnToTop.setOnClickListener(this);
    }

    private void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(ResUtils.getDimenId(mContext, "sogou_game_sdk_recyclerView_decoration"))));
        // The RecyclerView is bound to the wrapper, not to the inner adapter, so every later
        // change notification goes through mAdapterWrapper. mListData is the list handed to the
        // inner adapter and is changed in place.
        mAdapterWrapper = new AdapterWrapper(new TaoHistoryAdapter(mContext, mListData));
        mLoadMoreHelper = new SwipeToLoadHelper(mRecyclerView, mAdapterWrapper);
        mRecyclerView.setAdapter(mAdapterWrapper);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLoadMoreHelper.setLoadMoreListener(this);
        // lastPage is still 0 here. If this first load fails, mCurrentPage drops to 0, and the
        // next onLoad goes back to page 1 because isNext is still false.
        mCurrentPage = 1;
        loadData(REQUEST_INIT, mCurrentPage);
    }

    @Override
    public void onRefresh() {
        // A failed refresh falls back to the page saved here.
        lastPage = mCurrentPage;
        mCurrentPage = 1;
        loadData(REQUEST_REFRESH, mCurrentPage);
        // Load-more stays off during a refresh. onRefreshComplete, onLoadMoreEnd or
        // onInitLoadFailed turns it back on.
        mLoadMoreHelper.setSwipeToLoadEnabled(false);
    }

    @Override
    public void onLoad() {
        lastPage = mCurrentPage;
        // Example: with totalPage 3 and mCurrentPage 2, page 3 is requested. With mCurrentPage 3,
        // the counter reaches 4, is put back to 3, and load-more is marked ended without a
        // request.
        if (isNext) {
            mCurrentPage++;
            if (mCurrentPage <= totalPage) {
                // Pull-to-refresh is off while a page loads, so both cannot run at once.
                // onLoadMoreComplete or onInitLoadFailed turns it back on.
                mSwipeRefreshLayout.setEnabled(false);
                loadData(REQUEST_LOAD, mCurrentPage);
            } else {
                mCurrentPage = lastPage;
                onLoadMoreEnd();
            }
        } else {
            // No non-empty page has arrived yet, so page 1 is fetched as a load request, which
            // appends rather than replaces.
            mCurrentPage = 1;
            mSwipeRefreshLayout.setEnabled(false);
            loadData(REQUEST_LOAD, mCurrentPage);
        }
    }

    /**
     * Shared by init, refresh and load; requestType decides how the returned rows are merged. Each
     * failure path except an empty page restores mCurrentPage from lastPage, so the next attempt
     * asks for the same page.
     */
    private synchronized void loadData(final int requestType, int page) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (null == userInfo) {
            onInitLoadFailed();
            mCurrentPage = lastPage;
            return;
        }
        // Asks for the given page with a fixed page size of 10, using the current user's session.
        GameSDKServerClient.getGameServerService()
                .getTaoHistory(page, 10, userInfo.getSessionKey(), userInfo.getSgid(), userInfo.getUserId())
                .enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<TaoHistoryBean>>>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<ResultWrapper<List<TaoHistoryBean>>> responseObj) {
                        if (responseObj == null || responseObj.getCode() != 0) {
                            onInitLoadFailed();
                            mCurrentPage = lastPage;
                            return;
                        }
                        if (responseObj.getData() == null || responseObj.getData().getPageList() == null) {
                            onInitLoadFailed();
                            mCurrentPage = lastPage;
                            return;
                        }
                        // An empty page of an init or refresh empties the list and shows the empty
                        // text; an empty next page keeps the rows shown. Unlike the other
                        // failures, the page number is not rolled back here.
                        if (responseObj.getData().getPageList().size() > 0) {
                            isNext = true;
                            mTvEmpty.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // totalPage is taken from every non-empty response, so the next onLoad
                            // compares against the server's latest count.
                            totalPage = responseObj.getData().totalPage;
                        } else {
                            if (requestType != REQUEST_LOAD) {
                                mListData.clear();
                            }
                            onInitLoadFailed();
                            return;
                        }
                        final List<TaoHistoryBean> taoHistoryList = responseObj.getData().getPageList();
                        switch (requestType) {
                            case REQUEST_INIT:
                            case REQUEST_REFRESH:
                                mListData.clear();
                                mListData.addAll(taoHistoryList);
                                // A single page leaves nothing more to fetch, so load-more is
                                // ended at once; e.g. totalPage 1 with 7 rows ends load-more,
                                // while totalPage 4 only completes the refresh.
                                if (totalPage <= 1) {
                                    onLoadMoreEnd();
                                } else {
                                    onRefreshComplete();
                                }
                                break;
                            case REQUEST_LOAD:
                                // Appended after the rows already shown; e.g. pages 1 and 2 give
                                // up to 20 rows.
                                mListData.addAll(taoHistoryList);
                                onLoadMoreComplete();
                                break;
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
    public void setListData(List<TaoHistoryBean> listData, boolean isClear) {

    }

    @Override
    public void onRefreshComplete() {
        // Ends a refresh that brought a first page while more pages remain: it stops the spinner
        // and turns back on the load-more that onRefresh switched off.
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadMoreHelper.setSwipeToLoadEnabled(true);
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreComplete() {
        // Ends a successful next-page load by turning pull-to-refresh back on and clearing the
        // helper's loading state, so another page can be requested.
        mSwipeRefreshLayout.setEnabled(true);
        mLoadMoreHelper.setLoadMoreFinish();
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreEnd() {
        // Called both when the first page is the only one and when onLoad runs past totalPage. It
        // turns both controls back on, whichever one was switched off, before marking load-more as
        // ended.
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadMoreHelper.setSwipeToLoadEnabled(true);
        mSwipeRefreshLayout.setEnabled(true);
        mLoadMoreHelper.setLoadMoreEnd();
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onInitLoadFailed() {
        // On any failure, a pending load-more ends and pull-to-refresh and load-more are turned
        // back on, so the player can try again. The empty text replaces the list only when no
        // rows are loaded.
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
        // Shows the back-to-top button once the reported position passes 5: position 6 shows it,
        // and 5 or less hides it.
        if (position > 5) {
            mBtnToTop.setVisibility(View.VISIBLE);
        } else {
            mBtnToTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_tao_history_top")) {
            // Scrolls smoothly back to the first row.
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

}
