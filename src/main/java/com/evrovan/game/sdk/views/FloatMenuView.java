/*
 * Floating icon that lives in its own WindowManager window. The owner passes the window's
 * LayoutParams via setParams, and onTouch moves that window while the icon is dragged, storing the
 * final x/y in SP. A tap reaches onClick instead, which toggles the menu panel. Menu entries
 * collapse the panel, send a click event through PVManager, and open either the user center or a
 * web page in the float activity. The red dot mirrors the unread count in SP, which
 * MyMessageFragment resets to 0.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.constants.SPConstants;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.game.user.UserManager;

/**
 * 浮标：可拖动的图标（位置存入 SP float_menu_pos_x/y，FloatMenuManager 下次从那里读取）、
 * 未读消息红点，点击展开菜单：我的（用户中心）和福利/新游/情报站/活动/客服 H5 页面。
 */
public class FloatMenuView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    private Context mContext;
    private SwitchUserListener mSwitchUserListener;
    /**
     * When false, drag coordinates are shifted up by the status bar height.
     */
    private boolean isFullscreen;
    private WindowManager mWindowManager;
    /**
     * Window layout params owned by the caller; null until setParams and after release, which
     * stops dragging.
     */
    private WindowManager.LayoutParams mParams;

    private View mIcon;
    private View mRedDot;
    private View mMenu;

    /**
     * Distance in pixels a finger must move before a touch counts as a drag.
     */
    private final int mTouchSlop;
    private float mDownRawX, mDownRawY;
    /**
     * Touch point inside the icon at ACTION_DOWN, used to keep the same grip while the window
     * moves.
     */
    private float mTouchX, mTouchY;
    /**
     * Set once a move passes the slop; decides whether ACTION_UP ends a drag or lets the click
     * through.
     */
    private boolean isDragging;

    public FloatMenuView(Context activityContext, SwitchUserListener listener, boolean isFullscreen) {
        super(activityContext);
        mContext = activityContext;
        mSwitchUserListener = listener;
        this.isFullscreen = isFullscreen;
        mWindowManager = (WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(activityContext).getScaledTouchSlop();

        inflate(activityContext, ResUtils.getLayoutId(activityContext, "sogou_game_sdk_float_menu"), this);
        mIcon = findViewById(ResUtils.getId(activityContext, "sogou_game_sdk_float_icon"));
        mRedDot = findViewById(ResUtils.getId(activityContext, "sogou_game_sdk_float_red_dot"));
        mMenu = findViewById(ResUtils.getId(activityContext, "sogou_game_sdk_float_menu"));
        mIcon.setOnTouchListener(this);
        mIcon.setOnClickListener(this);
        for (String item : new String[]{"sogou_game_sdk_float_mine", "sogou_game_sdk_float_welfare",
                "sogou_game_sdk_float_new_game", "sogou_game_sdk_float_news", "sogou_game_sdk_float_activity",
                "sogou_game_sdk_float_service"}) {
            findViewById(ResUtils.getId(activityContext, item)).setOnClickListener(this);
        }
        // Makes the red dot correct from the start, before anyone calls updateUnreadView.
        updateUnreadView();
    }

    /**
     * 窗口随内容大小变化（展开菜单时变宽）
     */
    public int getViewWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public int getViewHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 浮标窗口的布局参数，拖动时修改它的 x/y
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /**
     * 浮标被隐藏前收起菜单
     */
    public void onHideFloatMenu() {
        mMenu.setVisibility(GONE);
    }

    /**
     * 浮标被释放前收起菜单，丢掉对游戏的引用
     */
    public void release() {
        mMenu.setVisibility(GONE);
        mSwitchUserListener = null;
        // With mParams null, later moves and releases no longer touch the window or SP.
        mParams = null;
    }

    /**
     * 有未读消息时显示红点
     */
    public void updateUnreadView() {
        mRedDot.setVisibility(SPUtils.getInstance().getInt(SPConstants.SP_KEY_UNREAD_MSG_COUNT) > 0 ? VISIBLE : GONE);
    }

    /**
     * 拖动图标：超过 touchSlop 后跟随手指移动，松手时保存位置；没有拖动时交给图标自己处理点击
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mTouchX = event.getX();
                mTouchY = event.getY();
                isDragging = false;
                // Returning false lets the icon's own touch handling start, so the pressed state
                // and click still work for a tap.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && (Math.abs(event.getRawX() - mDownRawX) > mTouchSlop
                        || Math.abs(event.getRawY() - mDownRawY) > mTouchSlop)) {
                    isDragging = true;
                    // The icon already saw ACTION_DOWN, so its pending long press and pressed look
                    // are cancelled once the touch becomes a drag.
                    v.cancelLongPress();
                    v.setPressed(false);
                }
                // updateViewLayout is only called while the view is attached to a window.
                if (isDragging && mParams != null && getParent() != null) {
                    // 非全屏时窗口坐标从状态栏下方算起
                    mParams.x = (int) (event.getRawX() - mTouchX);
                    // Example: raw y 500, touch y 20 and a 60 px status bar give mParams.y 420
                    // when not fullscreen.
                    mParams.y = (int) (event.getRawY() - mTouchY - (isFullscreen ? 0 : getStatusBarHeight()));
                    mWindowManager.updateViewLayout(this, mParams);
                }
                return isDragging;
            case MotionEvent.ACTION_UP:
                if (isDragging && mParams != null) {
                    // Saved only after a real drag; a plain tap leaves the stored position alone.
                    SPUtils.getInstance().put(SPConstants.SP_KEY_FLOAT_MENU_POS_X, mParams.x);
                    SPUtils.getInstance().put(SPConstants.SP_KEY_FLOAT_MENU_POS_Y, mParams.y);
                }
                // Returning true after a drag keeps the icon from treating the release as a click.
                return isDragging;
            default:
                return false;
        }
    }

    private void toggleMenu() {
        if (mMenu.getVisibility() == VISIBLE) {
            mMenu.setVisibility(GONE);
        } else {
            // The click event is sent only when the menu opens, not when it closes.
            sendPv("fubiao_zhankai");
            mMenu.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getId(mContext, "sogou_game_sdk_float_icon")) {
            toggleMenu();
            return;
        }
        // Any menu entry collapses the panel before acting.
        mMenu.setVisibility(GONE);
        if (id == ResUtils.getId(mContext, "sogou_game_sdk_float_mine")) {
            sendPv("fubiao_wode");
            SogouFloatActivity.start(mContext, mSwitchUserListener);
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_float_welfare")) {
            sendPv("fubiao_fuli");
            // Each web entry passes its own index to GameUtils.getUrl together with a fixed source
            // tag.
            openWeb("福利", 0);
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_float_service")) {
            sendPv("fubiao_kefu");
            openWeb("客服", 1);
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_float_activity")) {
            sendPv("fubiao_huodong");
            openWeb("活动", 2);
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_float_news")) {
            sendPv("fubiao_qingbaozhan");
            openWeb("情报站", 3);
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_float_new_game")) {
            sendPv("fubiao_xinyou");
            openWeb("新游", 4);
        }
    }

    /**
     * 在 SogouFloatActivity 中打开 GameUtils.getUrl(pos) 的 H5 页面
     */
    private void openWeb(String name, int pos) {
        Intent intent = new Intent(mContext, SogouFloatActivity.class);
        intent.putExtra(SogouFloatActivity.FLOAT_TYPE, 1);
        intent.putExtra(SogouFloatActivity.FLOAT_NAME, name);
        // The float activity receives type 1, a title and the URL built by GameUtils.getUrl.
        intent.putExtra(SogouFloatActivity.FLOAT_URL, GameUtils.getUrl(pos, "fubiao"));
        mContext.startActivity(intent);
    }

    private void sendPv(String module) {
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                "fubiao", module, "click", "");
    }

    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 0 when the platform has no status_bar_height dimension.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
