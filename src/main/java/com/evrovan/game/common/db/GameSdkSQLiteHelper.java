/*
 * Opens the process-wide sdk.db SQLite database and defines its two tables, sdk_download_apk keyed
 * by appId and userinfo with an autoincrement _id. The single instance is built on the first
 * getInstance call from CommonModule's application context. SQLiteOpenHelper then calls onCreate
 * or onUpgrade depending on the stored version versus DBConstants.DB_VERSION.
 */
package com.evrovan.game.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.constants.DBConstants;
import com.evrovan.game.common.utils.Logger;

public class GameSdkSQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = "GameSdkSQLiteHelper";

    public static SQLiteOpenHelper getInstance() {
        return GameSdkSQLiteHelperHolder.INSTANCE;
    }

    private static class GameSdkSQLiteHelperHolder {
        /**
         * Created on the first getInstance call, so CommonModule must already hold its application
         * context by then.
         */
        private static final GameSdkSQLiteHelper INSTANCE = new GameSdkSQLiteHelper(CommonModule.getInstance().getApplicationContext());
    }

    private GameSdkSQLiteHelper(Context context) {
        super(context, "sdk.db", null, DBConstants.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "onCreate");
        db.execSQL("CREATE TABLE sdk_download_apk (appId text primary key,name text,icon text,category text,packageName text,size long,wapDownloadUrl text,progress float,endPostion long,status integer,etag text);");
        db.execSQL("CREATE TABLE userinfo (_id integer primary key autoincrement,user_id integer,session_key text,user_type integer,user_name text,user_password text,expired_time timestamp,refresh_token text,sgid text,login_time timestamp,userInfo text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.i(TAG, "onUpgrade------> oldVersion:" + oldVersion + "; newVersion:" + newVersion);
        // Any version below 4 loses all rows: both tables are dropped and recreated, then
        // oldVersion jumps to 5 so the column add below is skipped, since the new userinfo already
        // has userInfo.
        if (oldVersion < 4) {
            db.execSQL("DROP TABLE IF EXISTS userinfo;");
            db.execSQL("DROP TABLE IF EXISTS sdk_download_apk;");
            db.execSQL("CREATE TABLE userinfo (_id integer primary key autoincrement,user_id integer,session_key text,user_type integer,user_name text,user_password text,expired_time timestamp,refresh_token text,sgid text,login_time timestamp,userInfo text);");
            db.execSQL("CREATE TABLE sdk_download_apk (appId text primary key,name text,icon text,category text,packageName text,size long,wapDownloadUrl text,progress float,endPostion long,status integer,etag text);");
            oldVersion = 5;
        }
        // Version 4 keeps its rows and only gains the userInfo column; for example 4 becomes 5
        // here, then the next branch only logs. newVersion is never read.
        if (oldVersion == 4) {
            db.execSQL("ALTER TABLE userinfo ADD COLUMN userInfo varchar");
            oldVersion = 5;
        }
        if (oldVersion == 5) {
            Log.e("sqlLiteHelper", "update succ");

        }

    }

}
