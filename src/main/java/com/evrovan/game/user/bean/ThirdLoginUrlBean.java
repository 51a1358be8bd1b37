/*
 * Single-field data holder with no logic; the URL is null until assigned.
 */
package com.evrovan.game.user.bean;

/**
 * 第三方登录页面地址
 */
public class ThirdLoginUrlBean {
    public String loginUrl;
}
