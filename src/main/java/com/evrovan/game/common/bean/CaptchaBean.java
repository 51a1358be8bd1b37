/*
 * Holds a captcha id and its url, with type codes for register and login.
 */
package com.evrovan.game.common.bean;

public class CaptchaBean{
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_LOGIN = 2;
	
	public String captchaId;
	public String url;
}
