/*
 * Snapshot of the logged-in user that is handed to the game. Apart from the profile JSON, which
 * setUserInfo can replace, its fields are fixed at construction.
 */
package com.evrovan.game.user;

/**
 * 登录用户信息：游戏在登录成功后得到的用户
 */
public class UserInfo {
    private Long userId;
    private String sessionKey;
    private String user;
    private long expired;
    private long loginTime;
    private String userInfo;
    private String sgid;
    private int userType;
    private boolean authed;

    public UserInfo(Long userId, String sessionKey, String user, long expired, long loginTime, String userInfo,
                    String sgid, int userType, boolean authed) {
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.user = user;
        this.expired = expired;
        this.loginTime = loginTime;
        this.userInfo = userInfo;
        this.sgid = sgid;
        this.userType = userType;
        this.authed = authed;
    }

    /**
     * Leaves sessionKey, sgid and the profile JSON null, and the numeric fields at zero.
     */
    public UserInfo(Long userId, String user) {
        this.userId = userId;
        this.user = user;
    }

    public Long getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /** 登录名 */
    public String getUser() {
        return user;
    }

    /** 用户资料（JSON） */
    public String getUserInfo() {
        return userInfo;
    }

    /**
     * The only setter; readers such as the home profile card parse whatever string is set here.
     */
    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getSgid() {
        return sgid;
    }
}
