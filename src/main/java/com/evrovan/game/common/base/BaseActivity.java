package com.evrovan.game.common.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's screens: a support FragmentActivity, so that the screens host support fragments.
 */
public abstract class BaseActivity extends FragmentActivity {
}
