/*
 * Re-serialized from response data in the login activity, then passed to the captcha dialog.
 */
package com.evrovan.game.user.bean;

/**
 * 发送手机登录短信验证码时，服务器要求图形验证码（code 6）所带的数据
 */
public class SMSCaptchaBean {
    public String url;//图形验证码图片地址
    public String captchaToken;//图形验证码标识，提交时一起发送
}
