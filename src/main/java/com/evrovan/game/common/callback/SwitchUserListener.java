package com.evrovan.game.common.callback;

import com.evrovan.game.user.UserInfo;

/**
 * 切换账号回调
 * 
 */
public interface SwitchUserListener {
	/** 切换账号成功 */
	public static final int SWITCH_SUCCESS = 0;
	/** 取消切换 */
	public static final int SWITCH_CANCEL = 1;

	/**
	 * 用户成功切换账号，回调返回用户信息
	 * 
	 * @param code
	 *            errorCode
	 * @param userInfo
	 *            userInfo 用户信息
	 */
	public void switchSuccess(int code, UserInfo userInfo);

	/**
	 * 用户切换账号失败，返回的param参数為错误描述
	 * 
	 * @param param
	 */
	public void switchFail(int code, String param);
}
