/*
 * Plain data holder with public fields; both stay null until assigned.
 */
package com.evrovan.game.user.bean;

/**
 * 一键登录：服务器收到手机发出的短信后，为该手机号注册（或找到）的账号
 */
public class OneClickLoginRegisterBean {
    public String userName;//登录名
    public String password;//密码（明文，登录时按MD5发送）
}
