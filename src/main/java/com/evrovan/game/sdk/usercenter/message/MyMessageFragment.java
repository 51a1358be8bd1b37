/*
 * Paged message list: onCreateView wires the RecyclerView through AdapterWrapper and
 * SwipeToLoadHelper and starts the first load. Pull-to-refresh (onRefresh) reloads page 1 and
 * load-more (onLoad) fetches the next page. Both go through loadData, whose network callback
 * always ends in onLoadFinished. mListData is shared with MyMessageAdapter, so onLoadFinished
 * changes it in place and notifies the wrapper. mCurrentPage and totalPage decide when there is
 * nothing more to load.
 */
package com.evrovan.game.sdk.usercenter.message;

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
import com.evrovan.game.common.constants.SPConstants;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.refresh.AdapterWrapper;
import com.evrovan.game.common.refresh.SwipeToLoadHelper;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.adpater.MyMessageAdapter;
import com.evrovan.game.sdk.bean.MyMessageBean;
import com.evrovan.game.sdk.network.GameSDKServerClient;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：分页列表（下拉刷新、上拉加载更多、回到顶部），点击打开消息详情
 */
public class MyMessageFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, SwipeToLoadHelper.LoadMoreListener {

    /**
     * Items requested per page, sent to the server together with the page number.
     */
    private static final int PAGE_SIZE = 10;

    private CallBackListener mCallBackListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;
    private ImageButton mBtnToTop;
    private AdapterWrapper mAdapterWrapper;
    private SwipeToLoadHelper mLoadMoreHelper;
    /**
     * The same list object the adapter holds, so it is only cleared and appended to, never
     * replaced.
     */
    private List<MyMessageBean> mListData = new ArrayList<>();
    /**
     * Last page loaded successfully; it changes only on success, so a failed load-more retries the
     * same next page.
     */
    private int mCurrentPage;
    /**
     * Page count from the latest successful response; starts at 0.
     */
    private int totalPage;

    public static MyMessageFragment getInstance() {
        return new MyMessageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallBackListener = getActivityCallback(CallBackListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_my_message"), container, false);
        ((TextView) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_content"))).setText("我的消息");
        root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back")).setOnClickListener(this);
        root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close")).setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_message_swipe_refresh"));
        mRecyclerView = (RecyclerView) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_message_recyclerView"));
        mTvEmpty = (TextView) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_message_empty"));
        mBtnToTop = (ImageButton) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_message_top"));
        mBtnToTop.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapterWrapper = new AdapterWrapper(new MyMessageAdapter(mContext, mListData));
        mLoadMoreHelper = new SwipeToLoadHelper(mRecyclerView, mAdapterWrapper);
        mLoadMoreHelper.setLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapterWrapper);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The first load runs as soon as the view exists, without a pull gesture.
        onRefresh();
        return root;
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh and switched back on in onLoadFinished when
        // page 1 returns.
        mLoadMoreHelper.setSwipeToLoadEnabled(false);
        loadData(1);
    }

    @Override
    public void onLoad() {
        // Example: with totalPage 3 and mCurrentPage 2 this fetches page 3; at 3 of 3 it only
        // marks the end. Pull-to-refresh is disabled meanwhile so the two loads do not overlap.
        if (mCurrentPage < totalPage) {
            mSwipeRefreshLayout.setEnabled(false);
            loadData(mCurrentPage + 1);
        } else {
            mLoadMoreHelper.setLoadMoreEnd();
        }
    }

    private void loadData(final int page) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Without user info the load counts as failed, so the refresh and load-more states are
        // still reset.
        if (userInfo == null) {
            onLoadFinished(page, null);
            return;
        }
        GameSDKServerClient.getGameServerService().getMessage(page, PAGE_SIZE, userInfo.getSessionKey(),
                userInfo.getSgid(), userInfo.getUserId())
                .enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<MyMessageBean>>>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<ResultWrapper<List<MyMessageBean>>> response) {
                        // Only code 0 with a non-null page list counts as success; anything else
                        // takes the failure path with a null list.
                        if (response != null && response.getCode() == 0 && response.getData() != null
                                && response.getData().getPageList() != null) {
                            // totalPage is updated before onLoadFinished compares it with the page
                            // just loaded.
                            totalPage = response.getData().totalPage;
                            onLoadFinished(page, response.getData().getPageList());
                        } else {
                            onLoadFinished(page, null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        onLoadFinished(page, null);
                    }
                });
    }

    /**
     * list 为 null 表示加载失败：第一页失败显示空页面，后面的页失败保留已有的消息
     */
    private void onLoadFinished(int page, List<MyMessageBean> list) {
        // mRecyclerView is nulled in onDestroyView, so a response arriving after the view is gone
        // is dropped here.
        if (mRecyclerView == null) {
            return;
        }
        // The spinner stops and pull-to-refresh is re-enabled whatever the outcome, undoing what
        // onLoad turned off.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        if (list != null) {
            mCurrentPage = page;
            // A successful page 1 replaces the list, so a refresh shows fresh data instead of
            // appending duplicates.
            if (page == 1) {
                mListData.clear();
                // 消息列表打开过，未读角标清零
                SPUtils.getInstance().put(SPConstants.SP_KEY_UNREAD_MSG_COUNT, 0);
            }
            mListData.addAll(list);
        }
        if (page == 1) {
            // Re-enables the load-more that onRefresh turned off, on success or failure.
            mLoadMoreHelper.setSwipeToLoadEnabled(true);
        }
        // A failure never marks the end, so the user can pull up again to retry; a successful load
        // of the last page does mark it.
        if (list != null && mCurrentPage >= totalPage) {
            mLoadMoreHelper.setLoadMoreEnd();
        } else {
            mLoadMoreHelper.setLoadMoreFinish();
        }
        // A failure leaves mListData untouched, so the empty view appears only when nothing has
        // been loaded.
        mTvEmpty.setVisibility(mListData.isEmpty() ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(mListData.isEmpty() ? View.GONE : View.VISIBLE);
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onScroll(int position) {
        // Shows the back-to-top button once the helper reports a position past 5, for example 6.
        mBtnToTop.setVisibility(position > 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Scrolling to the top needs no host callback; only back and close depend on
        // mCallBackListener.
        if (id == ResUtils.getId(mContext, "sogou_game_sdk_message_top")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                    "wodexiaoxi", "wodexiaoxi_fanhuidingbu", "click", "");
            mRecyclerView.smoothScrollToPosition(0);
        } else if (mCallBackListener != null) {
            if (id == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back")) {
                mCallBackListener.onBackPress();
            } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close")) {
                mCallBackListener.onFinish();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells onLoadFinished that the view is gone.
        mRecyclerView = null;
    }
}
