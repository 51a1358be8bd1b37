/*
 * Wraps one SharedPreferences file opened in private mode. getInstance opens the default file or a
 * named one, each put writes a single value, and each get reads one value with a fixed default.
 */
package com.evrovan.game.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.game.common.CommonModule;

/**
 * Shared preferences of the application context: the SDK's default file, or a named one.
 */
public class SPUtils {
    private static final String DEFAULT_NAME = "sogou_game_sdk";

    private final SharedPreferences mSp;

    private SPUtils(String spName) {
        mSp = CommonModule.getInstance().getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static SPUtils getInstance(String spName) {
        // Every call builds a new wrapper, but the platform returns the same SharedPreferences
        // object for the same name, so wrappers of one file see each other's writes.
        return new SPUtils(spName);
    }

    public void put(String key, String value) {
        // Each put opens its own editor and applies it. The value can be read at once and reaches
        // disk in the background, so three puts mean three separate writes.
        mSp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    /**
     * "" when the key is not set.
     */
    public String getString(String key) {
        return mSp.getString(key, "");
    }

    public int getInt(String key) {
        // Because the defaults are 0, 0L and false, an unset key cannot be told apart from a
        // stored zero or false; use the two-argument getInt when that matters.
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return mSp.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return mSp.getLong(key, 0L);
    }

    public boolean getBoolean(String key) {
        return mSp.getBoolean(key, false);
    }

    public void remove(String key) {
        remove(key, false);
    }

    /**
     * isCommit writes at once; otherwise the removal is applied in the background.
     */
    public void remove(String key, boolean isCommit) {
        if (isCommit) {
            // commit blocks the calling thread until the file is written; its boolean result is
            // dropped here.
            mSp.edit().remove(key).commit();
        } else {
            mSp.edit().remove(key).apply();
        }
    }
}
