/*
 * Keeps one application context and one configuration in static fields, reached through a lazily
 * created singleton. Callers run init once with a config, then read both values back through the
 * getters anywhere in the process. init assigns both fields before validating, so a config that
 * fails checkParams stays stored when the exception is thrown.
 */
package com.evrovan.game.common;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.game.common.exception.InvalidParameterException;

public class CommonModule {

    private static CpConfig mCpConfig;
    private static Context mApplicationContext;

    private CommonModule() {

    }

    /**
     * The holder class is initialized only on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once across threads.
     */
    private static class CommonModuleHolder {
        private static final CommonModule mInstance = new CommonModule();
    }

    public static CommonModule getInstance() {
        return CommonModuleHolder.mInstance;
    }
    
    public void init(Context context, CpConfig config) {
        mApplicationContext = context;
        mCpConfig = config;
        checkParams(config);
    }

    public CpConfig getCpConfig() {
        return mCpConfig;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    private void checkParams(CpConfig config) {
        if (TextUtils.isEmpty(config.getAppKey())) {
            throw new InvalidParameterException("appKey is null, you must set the correct appKey value!");
        }
        if (TextUtils.isEmpty(config.getAppName())) {
            throw new InvalidParameterException("appName is null, you must set the correct appName value!");
        }
        if (config.getGid() <= 0) {
            throw new InvalidParameterException("gid value did not set or less then 0!");
        }
    }
}
