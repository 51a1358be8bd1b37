package com.evrovan.game.common.utils;

import android.util.Log;

import com.evrovan.game.common.constants.GameSDKConfigs;

/**
 * <blockquote>
 * It is similar as Log class{@link android.util.Log} <br>
 * 1) the priority of log outputs: v, d, i, w, e <br>
 * 2) the filter of log, you can see "SogouGameSDK" in adb logcat or android studio logcat.<br>
 * 3) output only happens when {@link #mIsDebug} is true.
 * </blockquote>
 */
public class Logger {

    /**
     * tag used for every log output.
     */
    private static final String TAG = "SogouGameSDK";


    /**
     * print none
     */
    public static final int LOG_NO_PRINT = -1;

    /**
     * at least one of the params are not valid.
     */
    public static final int LOG_INVALID_PARAMETER = -2;



    /**
     * this variable decides the log out.
     * when true, log out; when false, NO log out.
     */
    private static boolean mIsDebug = GameSDKConfigs.SHOW_LOG;

    /**
     * Uses the same config value as mIsDebug; when false the caller's method, file and line are
     * left out of the message.
     */
    private static boolean mShowLine = GameSDKConfigs.SHOW_LOG;



    /**
     * Every output uses the fixed TAG, so the caller's tag goes into the message text. Returns
     * LOG_INVALID_PARAMETER on a null tag or msg, LOG_NO_PRINT when output is off, otherwise Log's
     * result.
     */
    public static int v(String tag, String msg) {
        if ((tag == null) || (msg == null)) {
            return LOG_INVALID_PARAMETER;
        }

        if (mIsDebug) {
            return Log.v(TAG, tag + ":" + callMethodAndLine() + msg);
        } else {
            return LOG_NO_PRINT;
        }
    }

    public static int d(String tag, String msg) {
        if ((tag == null) || (msg == null)) {
            return LOG_INVALID_PARAMETER;
        }

        if (mIsDebug) {
            return Log.d(TAG, tag + ":" + callMethodAndLine() + msg);
        }else {
            return LOG_NO_PRINT;
        }
    }

    public static int i(String tag, String msg) {
        if ((tag == null) || (msg == null)) {
            return LOG_INVALID_PARAMETER;
        }

        if (mIsDebug) {
            return Log.i(TAG, tag + ":" + callMethodAndLine() + msg);
        } else {
            return LOG_NO_PRINT;
        }
    }

    public static int w(String tag, String msg) {
        if ((tag == null) || (msg == null)) {
            return LOG_INVALID_PARAMETER;
        }

        if (mIsDebug) {
            return Log.w(TAG, tag + ":" + callMethodAndLine() + msg);
        } else {
            return LOG_NO_PRINT;
        }
    }

    public static int e(String tag, String msg) {
        if ((tag == null) || (msg == null)) {
            return LOG_INVALID_PARAMETER;
        }

        if (mIsDebug) {
            return Log.e(TAG, tag + ":" + callMethodAndLine() + msg);
        } else {
            return LOG_NO_PRINT;
        }
    }



    /**
     * Builds a prefix like "at .onClick(MainActivity.java:42)  " that points at whoever called
     * v/d/i/w/e.
     */
    private static String callMethodAndLine() {
        if(!mShowLine){
            return "";
        }
        String result = "at ";
        // Frame 0 is this method and frame 1 is the v/d/i/w/e method, so frame 2 is their caller.
        // This only holds while this method is called directly from those methods.
        StackTraceElement thisMethodStack = (new Exception()).getStackTrace()[2];
        result += "." + thisMethodStack.getMethodName();
        result += "(" + thisMethodStack.getFileName();
        result += ":" + thisMethodStack.getLineNumber() + ")  ";
        return result;
    }

}
