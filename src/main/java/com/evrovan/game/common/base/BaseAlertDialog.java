/*
 * Dialog base that gives its window a transparent background and sizes it as fractions of the
 * display. Each sizing method reads the display size, scales it by the given fractions and writes
 * the result into the window's layout attributes. setSize, setWidth and setHeight cast the stored
 * context to Activity, while setSquareSize and setSameSize get the window manager as a system
 * service from the context.
 */
package com.evrovan.game.common.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;

public class BaseAlertDialog extends AlertDialog {

    private final String TAG = this.getClass().getSimpleName();
    public Context mContext;
    public BaseAlertDialog(Context context) {
        super(context);
        init(context);
    }

    public BaseAlertDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Resolves the transparent drawable by its resource name; both constructors run this.
     */
    private void init(Context context) {
        mContext = context;
        getWindow().setBackgroundDrawableResource(ResUtils.getDrawableId(getContext(), "sogou_game_sdk_drawable_transparent"));
    }

    /**
     * Products are truncated toward zero: on a 1080 by 1920 display, widPercent 0.8 and hitPercent
     * 0.5 give 864 by 960 pixels. The context must be an Activity or the cast throws
     * ClassCastException.
     */
    public void setSize(float widPercent, float hitPercent) {
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);
        p.height = (int) (outSize.y * hitPercent); //高度设置为屏幕
        p.width = (int) (outSize.x * widPercent);  //宽度设置为屏幕
        dialogWindow.setAttributes(p);
        Logger.d(TAG, "screen size : " + outSize.x + "*" + outSize.y);
    }

    /**
     * Same as setSize but changes only the width; the height keeps whatever value the window
     * attributes already hold.
     */
    public void setWidth(float widPercent) {
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);
        p.width = (int) (outSize.x * widPercent);  //宽度设置为屏幕
        dialogWindow.setAttributes(p);
        Logger.d(TAG, "screen size : " + outSize.x + "*" + outSize.y);
    }

    public void setHeight(float heightPercent) {
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);
        p.height = (int) (outSize.y * heightPercent); //高度设置为屏幕
        dialogWindow.setAttributes(p);
        Logger.d(TAG, "screen size : " + outSize.x + "*" + outSize.y);
    }

    //横竖屏都是不改变高或者宽，保持方形
    public void setSquareSize(float percent, boolean isLandscape) {
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);
        // In landscape the square's side comes from the display height: a 1920 by 1080 display
        // with percent 0.5 gives a 540 by 540 window.
        if (isLandscape) {
            p.height = (int) (outSize.y * percent); //高度设置屏幕高度
            p.width = p.height;  //宽度设置为高度
        } else {
            p.width = (int) (outSize.x * percent); //宽度设置为屏幕宽度
            p.height = p.width;
        }
        dialogWindow.setAttributes(p);
    }

    //设置横屏和竖屏尺寸相同
    public void setSameSize(float widPercent, float hitPercent, boolean isLandscape) {
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);
        // In landscape the display axes are swapped before scaling so the window matches its
        // portrait size: on a 1920 by 1080 display, 0.8 and 0.5 give width 1080*0.8=864 and height
        // 1920*0.5=960, the same as portrait on 1080 by 1920.
        if (isLandscape) {
            p.width = (int) (outSize.y * widPercent);  //宽度设置为屏幕
            p.height = (int) (outSize.x * hitPercent);//高度设置为屏幕
        } else {
            p.width = (int) (outSize.x * widPercent);  //宽度设置为屏幕
            p.height = (int) (outSize.y * hitPercent);//高度设置为屏幕
        }
        dialogWindow.setAttributes(p);
    }

    public boolean isLandScape() {
        boolean isLandscape = false;
        // Only an explicit landscape configuration yields true; square or undefined orientations
        // fall through and return false.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }
        return isLandscape;
    }
}
