/*
 * Wrapper whose only job is to give SwipeToLoadHelper a HeaderAndFooterRecyclerViewAdapter to
 * attach its footer to.
 */
package com.evrovan.game.common.refresh;

import android.support.v7.widget.RecyclerView;

import com.evrovan.game.common.view.HeaderAndFooterRecyclerViewAdapter;

/**
 * A paged list's adapter with the load-more footer that SwipeToLoadHelper puts after its items.
 */
public class AdapterWrapper extends HeaderAndFooterRecyclerViewAdapter {

    public AdapterWrapper(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
