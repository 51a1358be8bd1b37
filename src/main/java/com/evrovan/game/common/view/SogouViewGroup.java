/*
 * A two-child vertical container: child 0 is a header at the top and child 1 is content laid out
 * below it. Dragging moves the scroll offset between 0 (header shown) and the header height
 * (header scrolled off) when scrolling is enabled. switchScreen starts an animated snap to one of
 * those two ends, and computeScroll advances that Scroller frame by frame. Layout, measuring and
 * touch all use getChildAt(0) and getChildAt(1), so two children must be present.
 */
package com.evrovan.game.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class SogouViewGroup extends ViewGroup {

    private Scroller mScroller;

    public SogouViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScroller = new Scroller(getContext());
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View headerView = getChildAt(0);
        int height = headerView.getMeasuredHeight();
        // The header spans the full width at its measured height.
        headerView.layout(0, 0, r - l, height);
        //根据子view建立布局


        View contentView = getChildAt(1);

        // Content starts right under the header and is as tall as the whole container, so
        // scrolling by the header height shows it fully.
        contentView.layout(0, height, r - l, height + b - t);

    }

    //测量ViewGroup大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View headerView = getChildAt(0);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = headerView.getLayoutParams().height;

        //xml中View的layout_height为exactly(固定值)
        if (mode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            //xml中View的layout_height为wrap_content
        } else if (mode == MeasureSpec.AT_MOST) {
            //View为控制自己的高度，一般为该View内容的高度
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        headerView.measure(widthMeasureSpec, height);

        View contentView = getChildAt(1);

        int contentHeight = contentView.getLayoutParams().height;

        //xml中View的layout_height为exactly(固定值)
        if (mode == MeasureSpec.EXACTLY) {
            contentHeight = MeasureSpec.getSize(heightMeasureSpec);
            //xml中View的layout_height为wrap_content
        } else if (mode == MeasureSpec.AT_MOST) {
            //View为控制自己的高度，一般为该View内容的高度
            contentHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        contentView.measure(widthMeasureSpec, contentHeight);



        // Measures both children again with the parent's specs; the sizes onLayout reads come from
        // this call.
        measureChildren(widthMeasureSpec, heightMeasureSpec);


    }


    /**
     * Last vertical drag distance, shared by the touch handler; positive when the finger moves up.
     */
    private int dxY = 0;
    private float eventY1;
    private float eventY2;

    private boolean isScroll;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                eventY1 = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                eventY2 = event.getY();
                dxY = (int) (eventY1 - eventY2);
                eventY1 = eventY2;

                // Clamp example with a 200 px header: scrollY 190 and dxY 20 give 210, so it stops
                // at 200; scrollY 10 and dxY -20 give -10, so it goes to 0 and dxY becomes 0.
                int newScrollY = getScrollY() + dxY;

                if (isScroll) {

                    if (newScrollY > getChildAt(0).getHeight()) {

                        scrollTo(0, getChildAt(0).getHeight());
                    } else if (newScrollY > 0) {
                        scrollBy(0, dxY);
                    } else {
                        dxY = 0;
                        scrollTo(0, 0);
                    }

                }

                break;
        }
        // Every event is consumed, even while scrolling is disabled.
        return true;
    }


    public void isScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }


    /**
     * A positive dxY snaps to the header height (header hidden), otherwise back to 0; duration is
     * 5 ms per pixel, e.g. 120 px takes 600 ms.
     */
    public void switchScreen(int dxY) {

        int scrollY = getScrollY();
        int dy = 0;
        if (dxY > 0) {
            dy = getChildAt(0).getHeight() - scrollY;
        } else {
            dy = 0 - scrollY;
        }
        mScroller.startScroll(0, scrollY, 0, dy, Math.abs(dy) * 5);

        invalidate();

    }


    /**
     * While the Scroller is still running, each frame applies its current Y and invalidates to get
     * the next frame.
     */
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }


}
