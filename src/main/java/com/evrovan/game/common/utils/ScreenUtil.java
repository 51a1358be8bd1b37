/*
 * Resizes an activity's window relative to the display by scaling the display size and writing the
 * result into the window's layout params.
 */
package com.evrovan.game.common.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtil {

    /**
     * Sizes the activity's window to the given fractions of the display's width and height.
     */
    public static void setSize(Activity activity, float widthScale, float heightScale) {
        Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);
        Window window = activity.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // The scaled sizes are truncated toward zero: on a 1080 by 1920 display, scales of 0.8 and
        // 0.5 give 864 by 960. Scales above 1 ask for a window bigger than the display.
        p.width = (int) (outSize.x * widthScale);
        p.height = (int) (outSize.y * heightScale);
        window.setAttributes(p);
    }
}
