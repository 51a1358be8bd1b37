package com.evrovan.game.user.bean;

/**
 * 设备上登录过的账号概要（已废弃的 /api/v2/device/userInfo 接口）
 */
public class UserBriefInfoBean {
}
