/*
 * A RecyclerView adapter that wraps another one and keeps at most one header and one footer view.
 * It maps outer positions to the inner adapter by subtracting the header count, and it listens to
 * the inner adapter so that its change events reach the RecyclerView shifted by that count. The
 * header and footer get reserved view types and are never bound; everything else is handed to the
 * inner adapter.
 */
package com.evrovan.game.common.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an adapter and shows one header view before its items and one footer view after them.
 * Positions count the header; changes of the inner adapter are forwarded.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two lowest int values serve as the view types of the header and footer, so the inner
     * adapter must not use them for its own items.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter mInnerAdapter;
    private View mHeaderView;
    private View mFooterView;

    /**
     * Relays the inner adapter's notifications, with ranges moved down by one when a header is
     * shown: an inner insertion at 0 with count 2 becomes an outer insertion at 1 with count 2.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is reported as a full change rather than shifted.
            notifyDataSetChanged();
        }
    };

    /**
     * Registers the observer at once, so changes to the inner adapter reach this wrapper from
     * construction on.
     */
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public int getHeaderViewsCount() {
        return mHeaderView == null ? 0 : 1;
    }

    public int getFooterViewsCount() {
        return mFooterView == null ? 0 : 1;
    }

    /**
     * Setting a header replaces any earlier one, because only one view is kept. The whole list is
     * then redrawn, since every position shifts.
     */
    public void addHeaderView(View header) {
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterView = footer;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * A view is only removed if it is the same instance that is installed; any other view is
     * ignored.
     */
    public void removeHeaderView(View header) {
        if (header == mHeaderView) {
            mHeaderView = null;
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View footer) {
        if (footer == mFooterView) {
            mFooterView = null;
            notifyDataSetChanged();
        }
    }

    public boolean isHeader(int position) {
        return getHeaderViewsCount() > 0 && position == 0;
    }

    public boolean isFooter(int position) {
        // The footer is always the last position. With a header, three items and a footer, the
        // count is 5: the header is 0, the items are 1 to 3 and the footer is 4.
        return getFooterViewsCount() > 0 && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + mInnerAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        // Continuing that example, outer position 2 asks the inner adapter for its item 1.
        return mInnerAdapter.getItemViewType(position - getHeaderViewsCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The holder wraps the stored header view itself, so the same view object is reused
            // whenever the header is shown.
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(mFooterView) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders have nothing to bind; items are bound at their inner position.
        if (!isHeader(position) && !isFooter(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewsCount());
        }
    }
}
