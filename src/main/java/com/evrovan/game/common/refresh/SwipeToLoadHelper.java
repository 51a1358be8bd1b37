/*
 * Scroll listener that adds a footer TextView to the wrapped adapter and watches the RecyclerView.
 * When a downward scroll brings the adapter's last position into view, it shows the loading text
 * and calls onLoad. The caller ends that load with setLoadMoreFinish, which hides the footer, or
 * with setLoadMoreEnd, which shows the end text and blocks further loads until loading is enabled
 * again.
 */
package com.evrovan.game.common.refresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.game.common.utils.ResUtils;

/**
 * Load more for a paged list: when the player scrolls the footer into view, the footer says it is
 * loading and the listener's onLoad runs once, until setLoadMoreFinish or setLoadMoreEnd.
 */
public class SwipeToLoadHelper extends RecyclerView.OnScrollListener {

    private final RecyclerView mRecyclerView;
    private final TextView mFooterView;
    private LoadMoreListener mLoadMoreListener;
    /**
     * mLoading blocks a second onLoad while one is running, mEnd blocks loads after the last page,
     * and mEnabled is the caller's own switch.
     */
    private boolean mEnabled = true;
    private boolean mLoading;
    private boolean mEnd;

    public SwipeToLoadHelper(RecyclerView recyclerView, AdapterWrapper adapterWrapper) {
        mRecyclerView = recyclerView;
        Context context = recyclerView.getContext();
        mFooterView = new TextView(context);
        mFooterView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, 20, 0, 20);
        // The footer starts hidden and is shown only while a load runs or once the end is reached.
        mFooterView.setVisibility(View.GONE);
        adapterWrapper.addFooterView(mFooterView);
        recyclerView.addOnScrollListener(this);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Off while the list refreshes from its first page; on again clears the end of the list.
     */
    public void setSwipeToLoadEnabled(boolean enabled) {
        mEnabled = enabled;
        // Disabling leaves mLoading and the footer as they are; only enabling clears the end flag
        // and hides the footer.
        if (enabled) {
            mEnd = false;
            mFooterView.setVisibility(View.GONE);
        }
    }

    public void setLoadMoreFinish() {
        mLoading = false;
        mFooterView.setVisibility(View.GONE);
    }

    public void setLoadMoreEnd() {
        mLoading = false;
        mEnd = true;
        showFooter("sogou_game_sdk_load_more_end");
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // GridLayoutManager extends LinearLayoutManager and so passes this check; any other layout
        // manager never starts a load.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (mLoadMoreListener == null) {
            return;
        }
        // onScroll is reported on every scroll event, before the load checks, even when no load
        // starts.
        mLoadMoreListener.onScroll(layoutManager.findFirstVisibleItemPosition());
        int last = layoutManager.findLastVisibleItemPosition();
        // Example: if getItemCount returns 21, a downward scroll with position 20 visible starts a
        // load; an upward scroll (dy < 0) never does.
        if (dy > 0 && mEnabled && !mLoading && !mEnd && last == recyclerView.getAdapter().getItemCount() - 1) {
            mLoading = true;
            showFooter("sogou_game_sdk_load_more_loading");
            mLoadMoreListener.onLoad();
        }
    }

    private void showFooter(String textName) {
        mFooterView.setText(ResUtils.getStringId(mRecyclerView.getContext(), textName));
        mFooterView.setVisibility(View.VISIBLE);
    }

    public interface LoadMoreListener {
        /** 加载下一页 */
        void onLoad();

        /** 列表滚动，position为第一个可见项 */
        void onScroll(int position);
    }
}
