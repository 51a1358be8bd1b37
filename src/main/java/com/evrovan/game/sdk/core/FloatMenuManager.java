/*
 * Manages one floating menu view that is added to and removed from the host activity's window
 * through WindowManager. show sends a tracking event, builds the view and its layout params on
 * first use from a saved or default position, then adds the view. On an instance's first show it
 * also opens the ad start dialog. hide detaches the view. release frees the view and clears the
 * context and window manager, after which show and hide only send their tracking events. Each show
 * also registers a survey callback that refreshes the unread view and starts or stops an
 * anti-addiction service by the user's age.
 */
package com.evrovan.game.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.ActivityUtil;
import com.evrovan.game.common.utils.AgeUtils;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.manager.AdManager;
import com.evrovan.game.sdk.views.FloatMenuView;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.UserSurveyManager;
import com.evrovan.game.user.bean.SurveyBean;
import com.evrovan.game.user.ui.normal.PreventAddictionService;

/**
 * 显示/隐藏/释放 浮标
 */
public class FloatMenuManager implements FloatMenu {

    private static final String TAG = FloatMenuManager.class.getSimpleName();

    /**
     * Pixel offsets from the top-left corner, used when no position has been saved.
     */
    private static final int INIT_POS_X = 0; //浮标的初始位置X
    private static final int INIT_POS_Y = 100; //浮标的初始位置Y

    /**
     * showFloatMenu casts this to Activity, so it must be one; release sets it to null.
     */
    private Context mActivity; //当前的activity

    /**
     * volatile so that isShowing sees writes from any thread; hide writes it outside the
     * synchronized methods.
     */
    private volatile boolean isFloatMenuShowing ; //浮标界面是否正在展示

    private FloatMenuView mFloatMenuView; //浮标布局view

    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mFloatMenuViewParams;//浮标布局参数

    private boolean isFullscreen;

    private SwitchUserListener mSwitchUserListener;

    public FloatMenuManager(Context activityContext, SwitchUserListener listener, boolean isFullscreen) {
        ActivityUtil.checkActivityContext(activityContext);
        mActivity = activityContext;
        mSwitchUserListener = listener;
        isFloatMenuShowing = false;
        this.isFullscreen = isFullscreen;
        // Starts true so that only the first show of this instance opens the start dialog.
        isShowNotice = true;

        // Taken from the activity context, so added views attach to that activity's window, which
        // TYPE_APPLICATION requires.
        mWindowManager = (WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 显示摇一摇浮标
     */
    public void show() {

        //浮标<浮标展示>点击的埋点
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                "gnx", "xfcd_show");

        // After release mActivity is null, so show then only sends the tracking event and adds no
        // view.
        if (mActivity != null) {
            // The view and params are built once and reused across hide and show, so the menu
            // reappears at the same place.
            if (mFloatMenuView == null || mFloatMenuViewParams == null) {
                //没有生成浮标，则创建它
                createFloatMenuView(mActivity, mSwitchUserListener, isFullscreen);
            }
        }
        if (mActivity != null) {
            showFloatMenu(mActivity);

            // Cleared right after the first dialog; a new manager instance opens the dialog again.
            if (isShowNotice) {
                AdManager.getInstance().showStartDialog(mActivity);
                isShowNotice = false;
            }
        }
    }

    /**
     * 隐藏摇一摇浮标
     */
    public void hide() {

        //浮标<隐藏点击>的埋点
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                "gnx", "xfcd_hide");

        // The showing flag stops a second hide from removing the view twice; the parent check
        // covers a view that was already detached.
        if (mActivity != null && isFloatMenuShowing) {
            mFloatMenuView.onHideFloatMenu();
            if (mFloatMenuView.getParent() != null) {
                mWindowManager.removeView(mFloatMenuView);
            }
            isFloatMenuShowing = false;
        }
    }

    /**
     * 释放摇一摇浮标相关的资源
     */
    public void release() {
        // Unlike hide, this sends no tracking event and drops every reference, so this instance
        // can never show the menu again.
        releaseFloatMenu();
    }

    /**
     * 摇一摇浮标当前是否处于展示中
     */
    public boolean isShowing() {
        return isFloatMenuShowing;
    }

    /**
     * 创建浮标View的实例
     */
    private void createFloatMenuView(Context activityContext, SwitchUserListener listener, boolean isFullscreen) {
        mFloatMenuView = new FloatMenuView(activityContext, listener, isFullscreen);
        mFloatMenuViewParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION places the view in the activity's own window layer, so no overlay
        // permission is needed.
        mFloatMenuViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mFloatMenuViewParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the activity, NOT_TOUCH_MODAL passes touches outside
        // the view to the window behind, and LAYOUT_NO_LIMITS allows positions past the screen
        // edges.
        mFloatMenuViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mFloatMenuViewParams.gravity = Gravity.LEFT | Gravity.TOP;
        mFloatMenuViewParams.width = mFloatMenuView.getViewWidth();
        mFloatMenuViewParams.height = mFloatMenuView.getViewHeight();

        int x = SPUtils.getInstance().getInt("float_menu_pos_x", Integer.MIN_VALUE);
        int y = SPUtils.getInstance().getInt("float_menu_pos_y", Integer.MIN_VALUE);

        // MIN_VALUE marks a value that was never saved, and if either one is missing both defaults
        // are used; for example, a saved x of 300 with no saved y gives (0, 100).
        if (x == Integer.MIN_VALUE || y == Integer.MIN_VALUE) {
            mFloatMenuViewParams.x = INIT_POS_X;
            mFloatMenuViewParams.y = INIT_POS_Y;
        } else {
            mFloatMenuViewParams.x = x;
            mFloatMenuViewParams.y = y;
        }
        mFloatMenuView.setParams(mFloatMenuViewParams);
    }

    /**
     * 展示摇一摇浮标
     */
    private synchronized void showFloatMenu(final Context activityContext) {
        // WindowManager.addView throws on a view that already has a parent, so both the flag and
        // the parent are checked before adding.
        if (!isFloatMenuShowing && mFloatMenuView.getParent() == null) {
            //浮标展示要保证同步，防止多个调用之间线程不安全的情况
            if (!((Activity) activityContext).isFinishing()) {
                mWindowManager.addView(mFloatMenuView, mFloatMenuViewParams);
                isFloatMenuShowing = true;
            }
        }

        //防沉迷检测
        UserSurveyManager.getInstance().setSurveyListener(new UserSurveyManager.UserSurveyCallback() {
            @Override
            public void onSuccess(SurveyBean surveyBean) {

                // After release the view is null, so a late callback does nothing.
                if (mFloatMenuView != null) {
                    mFloatMenuView.updateUnreadView();

                    // The service is touched only when the user is authenticated and a birthday is
                    // present.
                    if (surveyBean.authed && !TextUtils.isEmpty(surveyBean.birthday)) {
                        int age = AgeUtils.getAgeFromBirthTime(surveyBean.birthday);
                        // Under 18 the service starts unless the "isTanKuang" flag in the
                        // "threeAfter" preferences is true; for example, age 17 with the flag
                        // false calls startService, and age 18 or older stops the service.
                        if (age < 18) {
                            boolean isTanKuang = SPUtils.getInstance("threeAfter").getBoolean("isTanKuang");
                            if (!isTanKuang) {
                                Intent intent = new Intent(activityContext, PreventAddictionService.class);
                                activityContext.startService(intent);
                            }
                        } else {
                            Intent intent = new Intent(activityContext, PreventAddictionService.class);
                            activityContext.stopService(intent);
                        }
                    }
                }
            }
        }, false);
    }

    /**
     * 释放浮标的相关资源
     */
    private synchronized void releaseFloatMenu() {
        if (mFloatMenuView != null) {
            // The view releases its own resources before it is detached from the window.
            mFloatMenuView.release();
            if (mWindowManager != null && mFloatMenuView.getParent() != null) {
                mWindowManager.removeView(mFloatMenuView);
            }
        }
        // Nulling these makes later show, hide and showFloatMenu paths skip all view work.
        isFloatMenuShowing = false;
        mWindowManager = null;
        mFloatMenuView = null;
        mFloatMenuViewParams = null;
        mActivity = null;
    }

    /**
     * 开启提示窗首次只弹出一次
     */
    private boolean isShowNotice;
}
