/*
 * Abstract activity base that hosts fragments in one container and sizes its own window as a
 * fraction of the screen. onCreate applies a fixed orientation when configured, sets the layout,
 * then sizes the window; onConfigurationChanged sizes it again when the orientation changes.
 * Subclasses supply the width and height fractions for portrait and landscape by filling a
 * WindowScale, and use addFragment or replaceFragment, whose back stack the back button pops
 * first.
 */
package com.evrovan.game.common.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ScreenUtil;

/**
 * 透明Activity
 */
public abstract class BaseTransparentActivity extends BaseActivity {

    public final String TAG = this.getClass().getSimpleName();
    protected FragmentManager mFragmentManager;
    /**
     * Starts at a value no Configuration orientation takes, so the first onChangeOrientation call
     * from onCreate always sizes the window.
     */
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the four fixed portrait and landscape modes are applied; any other configured value
        // leaves the requested orientation unchanged.
        if (GameSDKConfigs.SDK_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || GameSDKConfigs.SDK_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || GameSDKConfigs.SDK_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || GameSDKConfigs.SDK_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            setRequestedOrientation(GameSDKConfigs.SDK_ORIENTATION);
        }
        setFinishOnTouchOutside(false);
        setContentView(ResUtils.getLayoutId(this, "sogou_game_sdk_activity_transparent"));
        mFragmentManager = getSupportFragmentManager();
        onChangeOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        onChangeOrientation(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Resizes only when the orientation differs from the last one applied; portrait uses the
     * portrait fractions and every other orientation the landscape ones. A fresh WindowScale each
     * time starts all four at 0.9, so a subclass that sets only some fields keeps 0.9 for the
     * rest.
     */
    private void onChangeOrientation(int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            WindowScale windowScale = new WindowScale();
            getFloatWindowScale(windowScale);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                ScreenUtil.setSize(this, windowScale.portraitWidthScale, windowScale.portraitHeightScale);
            } else {
                ScreenUtil.setSize(this, windowScale.landscapeWidthScale, windowScale.landscapeHeightScale);
            }
        }
    }

    /**
     * 获得每个界面比例
     *
     * @param windowScale
     */
    public abstract void getFloatWindowScale(WindowScale windowScale);

    protected void addFragment(BaseFragment fragment, boolean addToBackStack) {
        Logger.i(TAG, "----> addFragment:" + fragment.getClass().getSimpleName());
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Tags the fragment with its simple class name, unlike replaceFragment, which adds no tag.
        ft.add(ResUtils.getId(this, "sogou_game_sdk_fragment_container"), fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    protected void replaceFragment(BaseFragment newFragment, boolean addToBackStack) {
        Logger.i(TAG, "----> replaceFragment:" + newFragment.getClass().getSimpleName());
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(ResUtils.getId(this, "sogou_game_sdk_fragment_container"), newFragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // With fragments on the back stack, back pops the top entry instead of closing the
        // activity.
        int count = mFragmentManager.getBackStackEntryCount();
        if (count == 0) {
            super.onBackPressed();
        } else {
            mFragmentManager.popBackStack();
        }
    }

    public static class WindowScale {
        public float portraitWidthScale = 0.9f;
        public float portraitHeightScale = 0.9f;
        public float landscapeWidthScale = 0.9f;
        public float landscapeHeightScale = 0.9f;
    }
}
