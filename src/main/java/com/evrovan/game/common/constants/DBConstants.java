/*
 * Holds the name, version and SQL text for the SDK's SQLite database. It has two tables: download
 * records keyed by app id, and saved user logins. The DDL here and row readers such as the
 * GameBean Cursor constructor share these column-name constants. Renaming a value therefore
 * changes what both expect, and it no longer matches databases already on devices.
 */
package com.evrovan.game.common.constants;

public class DBConstants {

	public static final String DB_NAME = "sdk.db";
    public static final int DB_VERSION = 5; 
    /**
     * Only the DROP statements append this; the CREATE strings end with their own literal ");".
     */
    public static final String TERMINATOR = ";";
    
    public static final String TABLE_GAME = "sdk_download_apk";
    public static final String GAME_TABLE_COLUMN_APPID = "appId";
    public static final String GAME_TABLE_COLUMN_NAME = "name";
    public static final String GAME_TABLE_COLUMN_ICON = "icon";
    public static final String GAME_TABLE_COLUMN_CATEGORY = "category";
    public static final String GAME_TABLE_COLUMN_PACKAGENAME = "packageName";
    public static final String GAME_TABLE_COLUMN_SIZE = "size";
    public static final String GAME_TABLE_COLUMN_WAPDOWNLOADURL = "wapDownloadUrl";
    public static final String GAME_TABLE_COLUMN_PROGRESS = "progress";
    /**
     * The stored column name is spelled "endPostion", and existing tables use that exact text, so
     * the value must stay as it is.
     */
    public static final String GAME_TABLE_COLUMN_ENDPOSITION = "endPostion";
    public static final String GAME_TABLE_COLUMN_STATUS = "status";
    public static final String GAME_TABLE_COLUMN_ETAG = "etag";
    
    public static final String TABLE_USERINFO="userinfo";
    public static final String USERINFO_TABLE_ID = "_id";
    public static final String USERINFO_TABLE_UID = "user_id";
    public static final String USERINFO_TABLE_SESSION_KEY = "session_key";
    public static final String USERINFO_TABLE_USER_TYPE = "user_type";
    public static final String USERINFO_TABLE_USER_NAME = "user_name";
    public static final String USERINFO_TABLE_USER_PASSWORD = "user_password";
    public static final String USERINFO_TABLE_USER_SGID = "sgid";
    public static final String USERINFO_TABLE_EXPIRED_TIME = "expired_time";
    public static final String USERINFO_TABLE_REFRESH_TOKEN = "refresh_token";
    public static final String USERINFO_TABLE_LOGIN_TIME = "login_time";
    public static final String USERINFO_TABLE_LOGIN_USERINFO = "userInfo";
    
    /**
     * appId is the text primary key, so each app has at most one download row. Under SQLite type
     * affinity, "long" yields NUMERIC and "float" yields REAL, so sizes and end positions are
     * still stored as integers.
     */
    public static final String CREATE_GAME_TABLE_SQL = "CREATE TABLE " + TABLE_GAME+" (" +
	        GAME_TABLE_COLUMN_APPID + " text primary key,"+
	        GAME_TABLE_COLUMN_NAME + " text," +
	        GAME_TABLE_COLUMN_ICON + " text," +
	        GAME_TABLE_COLUMN_CATEGORY + " text," +
	        GAME_TABLE_COLUMN_PACKAGENAME + " text," +
	        GAME_TABLE_COLUMN_SIZE + " long," +
	        GAME_TABLE_COLUMN_WAPDOWNLOADURL + " text," +
	        GAME_TABLE_COLUMN_PROGRESS + " float," +
	        GAME_TABLE_COLUMN_ENDPOSITION + " long," +
	        GAME_TABLE_COLUMN_STATUS + " integer," +
	        GAME_TABLE_COLUMN_ETAG + " text" +
	        ");";
    
    /**
     * The autoincrement _id gives every saved login its own row. user_id is not unique, so the
     * same uid can appear more than once. The timestamp columns get NUMERIC affinity.
     */
    public static final String CREATE_USERINFO_TABLE_SQL = "CREATE TABLE " + TABLE_USERINFO+" (" +
    		USERINFO_TABLE_ID + " integer primary key autoincrement,"+
	        USERINFO_TABLE_UID + " integer," +
	        USERINFO_TABLE_SESSION_KEY + " text," +
	        USERINFO_TABLE_USER_TYPE + " integer," +
	        USERINFO_TABLE_USER_NAME + " text," +
	        USERINFO_TABLE_USER_PASSWORD + " text," +
	        USERINFO_TABLE_EXPIRED_TIME + " timestamp," +
	        USERINFO_TABLE_REFRESH_TOKEN + " text," +
	        USERINFO_TABLE_USER_SGID + " text," +
	        USERINFO_TABLE_LOGIN_TIME+" timestamp," +
	        USERINFO_TABLE_LOGIN_USERINFO+" text" +
	        ");";
    
    /**
     * Adds the userInfo column to a table created without it. It declares varchar where the CREATE
     * declares text; both give TEXT affinity. Unlike the DROP statements, it has no TERMINATOR.
     */
    public static final String ALTER_USERINFO_ADD_USERINFO_SQL = "ALTER TABLE "+TABLE_USERINFO+" ADD COLUMN "+USERINFO_TABLE_LOGIN_USERINFO+" varchar";
    
    /**
     * IF EXISTS lets the drop succeed even when the table was never created.
     */
    public static final String DROP_USERINFO_TABLE_SQL ="DROP TABLE IF EXISTS " +TABLE_USERINFO+TERMINATOR;

    public static final String DROP_GAME_TABLE_SQL ="DROP TABLE IF EXISTS " +TABLE_GAME+TERMINATOR;
    
}
