/*
 * Holds a copy of a User's fields in a form Gson can read and write, with SerializedName mapping
 * some fields to other JSON keys. It is built from a User and can be turned into a UserInfo or
 * back into a User.
 */
package com.evrovan.game.user.data;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.bean.UserInfoBean;

public class ShareUser {
    /**
     * Stays -1 only if no constructor sets it; the User constructor copies the user's type.
     */
    public int userType = -1;
    public boolean lastLoginTypeIsThird = false;//最近一次登录是否是第三方登陆, true为第三方登录
    @SerializedName("user")
    public String userName;
    public volatile long userId;
    public volatile String sessionKey;
    @SerializedName("expiredTime")
    public long expired;
    public String refreshToken;
    public long loginTime;
    public String password;
    @SerializedName("userInfo")
    public String userInfoString;//相对于userInfoBean，这个字段由userInfoBean转换后传过来
    public UserInfoBean userInfoBean;
    @Expose
    public int id;

    public volatile String sgid;

    public ShareUser(User user) {
        this.id = user.getId();
        this.userId = user.getUserId();
        this.sessionKey = user.getSessionKey();
        this.userType = user.getUserType();
        this.userName = user.getUserName();
        this.expired = user.getExpired();
        this.refreshToken = user.getRefreshToken();
        this.loginTime = user.getLoginTime();
        this.password = user.getPassword();
        this.userInfoBean = user.getUserInfoBean();
        // userInfoString is a JSON snapshot taken here and is not refreshed if userInfoBean is
        // replaced later.
        this.userInfoString = new Gson().toJson(userInfoBean);
        this.sgid = user.getSgid();
    }

    /**
     * Reads userInfoBean.authed, so userInfoBean must be non-null when this is called.
     */
    public UserInfo toUserInfo() {
        return new UserInfo(
                userId, sessionKey, userName, expired, loginTime, userInfoString, sgid, userType, userInfoBean.authed
        );
    }

    public User toUser() {
        return new User(this);
    }

}
