/*
 * Result of an update check, read directly through public fields; each field's inline comment
 * gives its meaning.
 */
package com.evrovan.game.sdk.bean;

/**
 * 版本更新检测的结果（/api/v2/app/checkUpdate）
 */
public class VersionBean {
    public boolean shouldUpdate;// 是否有新版本
    public boolean isForceUpdate;// 是否强制更新
    public String updateInfo;// 更新说明
    public String downloadUrl;// apk下载地址
    public String versionName;// 新版本名
}
