/*
 * Maps DownloadTask objects to rows of one SQLite table through a shared helper, matching rows by
 * the game's appId. Each write opens the writable database, and reads rebuild tasks from cursor
 * rows.
 */
package com.evrovan.game.sdk.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.game.common.constants.DBConstants;
import com.evrovan.game.common.db.GameSdkSQLiteHelper;
import com.evrovan.game.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务表 sdk_download_apk 的读写，一行一个游戏，以 appId 为主键。
 */
public class DownloadDaoImpl implements DownloadDao {

    private static final String TAG = "DownloadDaoImpl";

    private final SQLiteOpenHelper sqLiteHelper = GameSdkSQLiteHelper.getInstance();

    @Override
    public long insertTask(DownloadTask task) {
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
        // Returns the new row id, or -1 when the insert fails, for example on a second row for an
        // appId that is already stored.
        return db.insert(DBConstants.TABLE_GAME, null, task.getContentValues());
    }

    @Override
    public int deleteTask(DownloadTask task) {
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
        // Returns the number of rows removed, which is 0 when no row has this appId.
        return db.delete(DBConstants.TABLE_GAME, DBConstants.GAME_TABLE_COLUMN_APPID + " = ?",
                new String[]{task.mGameBean.appId});
    }

    @Override
    public int updateTask(DownloadTask task) {
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
        // Overwrites every column from getContentValues; a return of 0 means no row exists yet for
        // this appId, since this method inserts nothing.
        return db.update(DBConstants.TABLE_GAME, task.getContentValues(), DBConstants.GAME_TABLE_COLUMN_APPID + " = ?",
                new String[]{task.mGameBean.appId});
    }

    @Override
    public List<DownloadTask> getAllTask() {
        List<DownloadTask> tasks = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
            c = db.query(DBConstants.TABLE_GAME, null, null, null, null, null, null);
            while (c.moveToNext()) {
                tasks.add(new DownloadTask(c));
            }
        } catch (Exception e) {
            // On any error the exception is logged and the rows read so far are returned, so
            // callers always get a list, never null.
            Logger.e(TAG, e.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return tasks;
    }
}
