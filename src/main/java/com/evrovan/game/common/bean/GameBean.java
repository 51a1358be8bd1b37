/*
 * Carries one game's data, filled either by Gson from server JSON or from a row of the local
 * download table through the Cursor constructor. Several fields overlap: image and icon, three
 * download addresses, and two package-name fields. Which of them is set depends on where the
 * object came from, and the Cursor path fills only seven fields.
 */
package com.evrovan.game.common.bean;

import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_APPID;
import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_CATEGORY;
import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_ICON;
import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_NAME;
import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_PACKAGENAME;
import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_SIZE;
import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_WAPDOWNLOADURL;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class GameBean {
    public String appId;// id
    public String gid;// 相同字段
    public String name;// 名字 name
    public String category;// 目录 category
    public String cateId;
    public String image;// 图标地址 image
    public String icon;// 图标地址 icon
    /**
     * Maps the JSON key "package", which is a Java keyword and so cannot be a field name; this
     * value never reaches packageName.
     */
    @SerializedName("package")
    public String gamePackageName;
    public String packageName;// 包名 packageName
    public String downloadUrl;// 下载地址 downloadUrl
    public String apkUrl;// 下载地址 apkurl
    public String wapDownloadUrl;// 下载地址
    public String score;// 平均分
    public String downloaddTimes;// 下载量
    public long size;//大小
    public int type;// type
    public String developer;// 开发者 developer
    public String version;// 版本号 версия
    public String versionCode;// 版本 versionCode
    public String detailUrl;// 详情页地址
    public String desc;// 描述 desc
    public String updateTime;// 更新时间
    public String quantity;// 游戏数量
    public String recommend;//推荐标志


    public GameBean() {
        
    }

    /**
     * The cursor must already sit on a row whose projection includes all seven columns read here.
     * Every other field, including download progress and status, stays at its default of null or
     * 0.
     */
    public GameBean(Cursor cursor) {
    	appId=cursor.getString(cursor.getColumnIndex(GAME_TABLE_COLUMN_APPID));
    	name=cursor.getString(cursor.getColumnIndex(GAME_TABLE_COLUMN_NAME));
    	icon=cursor.getString(cursor.getColumnIndex(GAME_TABLE_COLUMN_ICON));
    	category=cursor.getString(cursor.getColumnIndex(GAME_TABLE_COLUMN_CATEGORY));
    	packageName=cursor.getString(cursor.getColumnIndex(GAME_TABLE_COLUMN_PACKAGENAME));
    	size=cursor.getLong(cursor.getColumnIndex(GAME_TABLE_COLUMN_SIZE));
    	wapDownloadUrl=cursor.getString(cursor.getColumnIndex(GAME_TABLE_COLUMN_WAPDOWNLOADURL));
    }
}
