/*
 * Logs each of the seven activity lifecycle events with the activity's simple class name under one
 * tag, and takes no other action. It does nothing until it is registered with an Application
 * through registerActivityLifecycleCallbacks.
 */
package com.evrovan.game.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evrovan.game.common.utils.Logger;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{
    private static final String TAG = "AppLifecycleCallbacks";
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // getSimpleName drops the package, so two activities with the same class name in different
        // packages produce identical log lines.
        Logger.i(TAG, "onActivityCreated-----" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.i(TAG, "onActivityStarted-----" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.i(TAG, "onActivityResumed-----" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.i(TAG, "onActivityPaused-----" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.i(TAG, "onActivityStopped-----" + activity.getClass().getSimpleName());
    }

    /**
     * The bundle is only observed here and never written, so the activity's saved state is
     * unchanged.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Logger.i(TAG, "onActivitySaveInstanceState-----" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.i(TAG, "onActivityDestroyed-----" + activity.getClass().getSimpleName());
    }
}
