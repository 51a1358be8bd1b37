/*
 * Account record that moves between three forms. Gson parses it from the server's login data; the
 * Cursor constructor and toContentValues map it to and from the userinfo table; the ShareUser
 * constructor and toShareUser convert it for the shared file. toUserInfo builds the UserInfo
 * handed to the game, using userInfoString as the profile JSON and the parsed bean only for the
 * authed flag.
 */
package com.evrovan.game.user.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evrovan.game.common.constants.DBConstants;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.bean.UserInfoBean;

import java.io.Serializable;

/**
 * 登录账号：服务器登录数据的Gson模型，也是userinfo表中的一行。
 * userInfoBean由服务器数据的 "userInfo" 填充，userInfoString是它的JSON文本。
 */
public class User implements Serializable {
    /**
     * Zero for objects parsed from the server; only rows read from the table carry a real value.
     */
    private int id;//userinfo表的_id
    private Long userId;
    private String sessionKey;
    private String sgid;
    private String refreshToken;
    /**
     * Gson maps the JSON key "expiredTime" to this field.
     */
    @SerializedName("expiredTime")
    private long expired;
    private int userType;
    private String userName;
    private String password;
    private long loginTime;
    @SerializedName("userInfo")
    private UserInfoBean userInfoBean;
    @SerializedName("userInfoString")
    private String userInfoString;

    public User() {
    }

    /**
     * 读取userinfo表当前行
     */
    public User(Cursor c) {
        id = c.getInt(c.getColumnIndex(DBConstants.USERINFO_TABLE_ID));
        int uidColumn = c.getColumnIndex(DBConstants.USERINFO_TABLE_UID);
        // Checked with isNull because getLong does not yield null for a NULL column, which could
        // look like a real id.
        userId = c.isNull(uidColumn) ? null : c.getLong(uidColumn);
        sessionKey = c.getString(c.getColumnIndex(DBConstants.USERINFO_TABLE_SESSION_KEY));
        userType = c.getInt(c.getColumnIndex(DBConstants.USERINFO_TABLE_USER_TYPE));
        userName = c.getString(c.getColumnIndex(DBConstants.USERINFO_TABLE_USER_NAME));
        password = c.getString(c.getColumnIndex(DBConstants.USERINFO_TABLE_USER_PASSWORD));
        expired = c.getLong(c.getColumnIndex(DBConstants.USERINFO_TABLE_EXPIRED_TIME));
        refreshToken = c.getString(c.getColumnIndex(DBConstants.USERINFO_TABLE_REFRESH_TOKEN));
        sgid = c.getString(c.getColumnIndex(DBConstants.USERINFO_TABLE_USER_SGID));
        loginTime = c.getLong(c.getColumnIndex(DBConstants.USERINFO_TABLE_LOGIN_TIME));
        userInfoString = c.getString(c.getColumnIndex(DBConstants.USERINFO_TABLE_LOGIN_USERINFO));
        // The bean is rebuilt from the stored JSON text. A null column leaves it null, so
        // toUserInfo reports authed false.
        userInfoBean = userInfoString == null ? null : new Gson().fromJson(userInfoString, UserInfoBean.class);
    }

    public User(ShareUser shareUser) {
        id = shareUser.id;
        userId = shareUser.userId;
        sessionKey = shareUser.sessionKey;
        sgid = shareUser.sgid;
        refreshToken = shareUser.refreshToken;
        expired = shareUser.expired;
        userType = shareUser.userType;
        userName = shareUser.userName;
        password = shareUser.password;
        loginTime = shareUser.loginTime;
        // Fields are assigned directly, so both objects share the same profile bean instance.
        userInfoBean = shareUser.userInfoBean;
        userInfoString = shareUser.userInfoString;
    }

    /**
     * userinfo表的列，不含自增的_id
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // userId may be null and is then written as SQL NULL, which the Cursor constructor reads
        // back as null.
        values.put(DBConstants.USERINFO_TABLE_UID, userId);
        values.put(DBConstants.USERINFO_TABLE_SESSION_KEY, sessionKey);
        values.put(DBConstants.USERINFO_TABLE_USER_TYPE, userType);
        values.put(DBConstants.USERINFO_TABLE_USER_NAME, userName);
        values.put(DBConstants.USERINFO_TABLE_USER_PASSWORD, password);
        values.put(DBConstants.USERINFO_TABLE_EXPIRED_TIME, expired);
        values.put(DBConstants.USERINFO_TABLE_REFRESH_TOKEN, refreshToken);
        values.put(DBConstants.USERINFO_TABLE_USER_SGID, sgid);
        values.put(DBConstants.USERINFO_TABLE_LOGIN_TIME, loginTime);
        // Only the JSON text is stored; the bean is derived from it when the row is read back.
        values.put(DBConstants.USERINFO_TABLE_LOGIN_USERINFO, userInfoString);
        return values;
    }

    public ShareUser toShareUser() {
        return new ShareUser(this);
    }

    public UserInfo toUserInfo() {
        // authed is false when no profile bean is present.
        return new UserInfo(userId, sessionKey, userName, expired, loginTime, userInfoString, sgid, userType,
                userInfoBean != null && userInfoBean.authed);
    }

    public int getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSgid() {
        return sgid;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getExpired() {
        return expired;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public void setUserInfoString(String userInfoString) {
        this.userInfoString = userInfoString;
    }
}
