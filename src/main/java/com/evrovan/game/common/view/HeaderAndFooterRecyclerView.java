/*
 * A RecyclerView that wraps the caller's adapter in a HeaderAndFooterRecyclerViewAdapter and hands
 * the wrapper to the base class, while getAdapter still returns the caller's adapter. The wrapper
 * field is the shared state: header and footer calls act on it, and setAdapter moves the current
 * header and footer onto a new wrapper when the adapter changes. At most one header and one footer
 * are added through this class, and adding one before any adapter is set stores nothing.
 */
package com.evrovan.game.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class HeaderAndFooterRecyclerView extends RecyclerView {
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private Adapter<ViewHolder> mInnerAdapter;

    public HeaderAndFooterRecyclerView(Context context) {
        super(context);
    }

    public HeaderAndFooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderAndFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the adapter last passed to setAdapter, not the wrapper the RecyclerView actually
     * holds.
     */
    @Override
    public Adapter getAdapter() {
        return mInnerAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter previous = mInnerAdapter;
        mInnerAdapter = adapter;
        // A wrapper is built on the first call and for each other non-null adapter; the header and
        // footer move to the new wrapper.
        if ((headerFooterAdapter == null || adapter != null && adapter != previous) && !(mInnerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            // Header and footer are read from the old wrapper before it is replaced so they carry
            // over; on the first call both are null.
            View header = getHeaderView();
            View footer = getFooterView();
            headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(mInnerAdapter);
            headerFooterAdapter.addHeaderView(header);
            headerFooterAdapter.addFooterView(footer);
        }

        // The RecyclerView always gets the wrapper; when the same adapter or null is passed, the
        // existing wrapper is set again, while getAdapter then returns the new value.
        super.setAdapter(headerFooterAdapter);

    }

    public int getHeaderViewCount() {
        if (headerFooterAdapter != null) {
            return headerFooterAdapter.getHeaderViewsCount();
        }

        return 0;
    }

    public int getFooterViewCount() {
        if (headerFooterAdapter != null) {
            return headerFooterAdapter.getFooterViewsCount();
        }

        return 0;
    }

    public void addHeaderView(View header) {
        if (header == null) {
            throw new RuntimeException("header is null");
        }

        // A wrapper made here is not attached to the RecyclerView until setAdapter runs again.
        if (mInnerAdapter != null && headerFooterAdapter == null && !(mInnerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(mInnerAdapter);
        }
        // A second header is ignored while one is present; call removeHeaderView first to replace
        // it.
        if (headerFooterAdapter != null && headerFooterAdapter.getHeaderViewsCount() == 0) {
            headerFooterAdapter.addHeaderView(header);
        }
    }

    public void addFooterView(View footer) {
        if (footer == null) {
            throw new RuntimeException("footer is null");
        }

        if (mInnerAdapter != null && headerFooterAdapter == null && !(mInnerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(mInnerAdapter);
        }
        if (headerFooterAdapter != null && headerFooterAdapter.getFooterViewsCount() == 0) {
            headerFooterAdapter.addFooterView(footer);
        }
    }

    /**
     * Removes the single footer if there is one; with no wrapper or no footer it does nothing.
     */
    public void removeFooterView() {
        if (headerFooterAdapter != null) {
            int footerViewCounter = headerFooterAdapter.getFooterViewsCount();
            if (footerViewCounter > 0) {
                View footerView = headerFooterAdapter.getFooterView();
                headerFooterAdapter.removeFooterView(footerView);
            }
        }
    }

    public void removeHeaderView() {
        if (headerFooterAdapter != null) {
            int headerViewCounter = headerFooterAdapter.getHeaderViewsCount();
            if (headerViewCounter > 0) {
                View headerView = headerFooterAdapter.getHeaderView();
                headerFooterAdapter.removeHeaderView(headerView);
            }
        }
    }

    /**
     * False whenever no wrapper exists; otherwise the wrapper decides for the given position.
     */
    public boolean isHeader(int position) {
        return headerFooterAdapter != null && headerFooterAdapter.isHeader(position);
    }

    public boolean isFooter(int position) {
        return headerFooterAdapter != null && headerFooterAdapter.isFooter(position);
    }

    public View getFooterView(){

      if(headerFooterAdapter==null){
          return null;
      } else {
          return headerFooterAdapter.getFooterView();
      }
    }

    public View getHeaderView() {
        if (headerFooterAdapter == null) {
            return null;
        } else {
            return headerFooterAdapter.getHeaderView();
        }
    }
}
