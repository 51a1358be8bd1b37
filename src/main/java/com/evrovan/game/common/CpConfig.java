/*
 * Bundles the values a game passes in with two identifiers read from a text asset. The constructor
 * copies its arguments, then reads the asset and takes its first line as the source id and its
 * third line as the app id; the second line is not read.
 */
package com.evrovan.game.common;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.game.common.utils.IOUtil;

public class CpConfig {
    private static final String TAG = CpConfig.class.getSimpleName();
    private static final String SOGOU_CHANNEL = "sogou_channel";

    private Context mApplicationContext;
    private boolean showLog;
    private boolean devMode;

    private String appKey;
    private String appName;
    private String appId;
    private String sourceId;
    private int gid;

    private int sdkOrientation = -1;

    public CpConfig(Context context, String key, String name, int gid, int sdkOrientation, boolean devMode, boolean showLog) {
        mApplicationContext = context;
        appKey = key;
        appName = name;
        this.gid = gid;
        this.sdkOrientation = sdkOrientation;
        this.devMode = devMode;
        this.showLog = showLog;
        String[] values = initFromAssets();
        appId = values[2];
        sourceId = values[0];
    }

    /**
     * Returns the asset's lines; when the asset text is empty or splitting fails, returns three
     * empty strings so the constructor's indexes 0 and 2 exist.
     */
    private String[] initFromAssets() {
        String result = IOUtil.getFromAsset(mApplicationContext, SOGOU_CHANNEL);
        try {
            if (!TextUtils.isEmpty(result)) {
                // The pattern accepts both LF and CRLF line ends, so a file saved either way
                // yields the same lines without trailing carriage returns.
                return result.split("\r?\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[]{"", "", ""};
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public Context getContext() {
        return mApplicationContext;
    }

    public int getGid() {
        return gid;
    }

    public boolean isDevMode() {
        return devMode;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public String getAppId() {
        return appId;
    }

    public int getSdkOrientation() {
        return sdkOrientation;
    }

    public String getSourceId() {
        return sourceId;
    }
}
