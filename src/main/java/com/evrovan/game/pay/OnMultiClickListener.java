/*
 * Click listener base class that forwards a click to onMultiClick only when at least 1000 ms have
 * passed since the last click it forwarded.
 */
package com.evrovan.game.pay;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so the interval is shared by every instance: after a click accepted at 5000 ms on
     * any button, a click on another at 5800 is dropped and one at 6000 passes. Dropped clicks do
     * not reset the timer.
     */
    private static long lastClickTime=0;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime-lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }
}
