/*
 * Gson fills these fields from the login data. Keys absent from the JSON leave the strings null
 * and authed false.
 */
package com.evrovan.game.user.bean;

import java.io.Serializable;

/**
 * 登录返回的用户资料（登录数据中的 "userInfo"）。它的JSON就是UserInfo.getUserInfo()，
 * 之后读取的键都要在这里声明，否则转成JSON时会丢掉。
 */
public class UserInfoBean implements Serializable {
    public String email;//登录名，决定账号类型
    public String nickName;//昵称
    public String secMobile;//绑定的手机号
    public boolean authed;//是否已实名认证
}
