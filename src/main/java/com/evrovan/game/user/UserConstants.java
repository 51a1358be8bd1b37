package com.evrovan.game.user;

/**
 * 账号模块共用的状态
 */
public class UserConstants {
    /**
     * 最近一次登录是否是第三方登录：读取SD卡共享账号文件时由第一个账号的记录设置
     */
    public static boolean lastLoginIsThird = false;
}
