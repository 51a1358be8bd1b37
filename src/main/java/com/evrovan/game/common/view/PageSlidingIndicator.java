/*
 * Adds no behaviour of its own to PagerSlidingTabStrip. Its three constructors pass their
 * arguments straight through, so drawing, styling and pager binding all come from the library
 * class.
 */
package com.evrovan.game.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.astuetz.PagerSlidingTabStrip;

/**
 * The tab strip over the user centre's pagers: one tab per page title of the pager's adapter.
 */
public class PageSlidingIndicator extends PagerSlidingTabStrip {

    public PageSlidingIndicator(Context context) {
        super(context);
    }

    /**
     * The constructor the layout inflater uses when the view is declared in XML.
     */
    public PageSlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageSlidingIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
