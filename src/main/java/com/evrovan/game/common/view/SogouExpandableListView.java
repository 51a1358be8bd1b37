/*
 * An ExpandableListView that records how far the finger moved vertically between consecutive touch
 * events and exposes the last distance through getDxY. Every event is still passed to the normal
 * list handling, so scrolling and clicks behave as usual.
 */
package com.evrovan.game.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class SogouExpandableListView extends ExpandableListView {


    private int dxY;
    private float eventY1;
    private float eventY2;


    public SogouExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SogouExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SogouExpandableListView(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {


        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                eventY1 = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                eventY2 = ev.getY();
                // Positive when the finger moves up: Y1 = 300 and Y2 = 280 give dxY = 20; the cast
                // drops any fraction.
                dxY = (int) ( eventY1 - eventY2);
                // Moving the reference point makes each MOVE report the distance since the
                // previous event, not since the DOWN.
                eventY1 = eventY2;


                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Keeps the value from the last MOVE; DOWN and UP do not reset it.
     */
    public int getDxY(){
        return dxY;
    }

}
