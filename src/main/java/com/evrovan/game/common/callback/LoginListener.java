package com.evrovan.game.common.callback;

import com.evrovan.game.user.UserInfo;

/**
 * 登陆回调
 * 
 */
public interface LoginListener {
	/** 登录成功 */
	public static final int LOGIN_SUCCESS = 0;
	/** 取消登录 */
	public static final int LOGIN_CANCEL = 1;

	/**
	 * 用户成功登陆，回调返回用户信息
	 * 
	 * @param code
	 *            errorCode
	 * @param userInfo
	 *            userInfo 用户信息
	 */
	public void loginSuccess(int code, UserInfo userInfo);

	/**
	 * 用户登录失败，返回的param参数為错误描述
	 * 
	 * @param param
	 */
	public void loginFail(int code, String param);
}
