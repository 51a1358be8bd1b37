/*
 * Common base for the SDK's activities, with one helper that starts a screen from any kind of
 * context.
 */
package com.evrovan.game.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's screens: a support FragmentActivity, so that the screens host support fragments.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Starts a screen from the game's context; a context that is not an activity starts it in a new task.
     */
    protected static void startFrom(Context context, Intent intent) {
        // Android refuses startActivity from a non-activity context unless FLAG_ACTIVITY_NEW_TASK
        // is set, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
