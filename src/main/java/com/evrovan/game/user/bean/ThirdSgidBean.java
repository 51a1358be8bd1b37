/*
 * Single-field data holder with no logic; sgid is null until assigned.
 */
package com.evrovan.game.user.bean;

/**
 * 第三方授权回调地址返回的sgid，用于完成第三方登录
 */
public class ThirdSgidBean {
    public String sgid;
}
