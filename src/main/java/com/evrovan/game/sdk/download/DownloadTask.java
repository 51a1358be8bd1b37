/*
 * Mutable record of one download: the game bean, the target apk path, percent progress, byte
 * position, status and etag. A new one is built for a freshly queued game. One is rebuilt from a
 * database cursor when tasks are loaded. getContentValues turns it back into a row for saving.
 */
package com.evrovan.game.sdk.download;

import android.content.ContentValues;
import android.database.Cursor;

import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.utils.GameUtils;

import java.io.File;

public class DownloadTask {
    /**
     * Status codes are stored as ints in the "status" column, so changing these values changes how
     * stored rows are read.
     */
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOAD_WAITING = 2;
    public static final int STATUS_DOWNLOAD_PAUSED = 3;
    public static final int STATUS_DOWNLOAD_FAILED = 4;
    public static final int STATUS_DOWNLOADED = 5;
    public static final int STATUS_DOWNLOAD_INSTALL = 6;
    public static final int STATUS_DOWNLOAD_OPEN = 7;
    public static final int STATUS_DOWNLOAD_DELETE = 8;
    public GameBean mGameBean;
    public String path;
    /**
     * Percent. Exactly 100 counts as fully downloaded in DownloadManager.deleteStatus.
     */
    public float progress;
    public long endPosition;
    public String speed;
    public int status;
    public String etag;
    /**
     * Not written by getContentValues, so it starts from 0 whenever tasks are reloaded.
     */
    public int retryCount;

    public DownloadTask(GameBean bean) {
        mGameBean = bean;
        // The download dir is created if missing, so writing the apk does not fail on a missing
        // folder.
        path = GameUtils.getDownLoadDir();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        path = path + bean.appId + ".apk";
        // New tasks start out waiting, so getWaitTask can pick them up.
        status = STATUS_DOWNLOAD_WAITING;
    }

    public DownloadTask() {

    }

    public DownloadTask(Cursor cursor) {
        mGameBean = new GameBean(cursor);

        progress = cursor.getFloat(cursor.getColumnIndex("progress"));
        // The column name "endPostion" must match the one written in getContentValues.
        endPosition = cursor.getLong(cursor.getColumnIndex("endPostion"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        etag = cursor.getString(cursor.getColumnIndex("etag"));

        path = GameUtils.getDownLoadDir();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The path is rebuilt from the appId rather than stored, so it always points into the
        // current download dir.
        path = path + mGameBean.appId + ".apk";
    }

    /**
     * Keys must match the columns GameBean and the cursor constructor read; path, speed and
     * retryCount are not saved.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("appId", mGameBean.appId);
        values.put("name", mGameBean.name);
        values.put("icon", mGameBean.icon);
        values.put("category", mGameBean.category);
        values.put("packageName", mGameBean.packageName);
        values.put("size", mGameBean.size);
        values.put("wapDownloadUrl", mGameBean.wapDownloadUrl);
        values.put("progress", progress);
        values.put("endPostion", endPosition);
        values.put("status", status);
        values.put("etag", etag);

        return values;
    }


}
