/*
 * Callback for the result of SDK initialization; INIT_SUCCESS and INIT_ERROR are its outcome
 * codes.
 */
package com.evrovan.game.common.callback;

/**
 * 初始化接口回调
 * 
 */
public interface InitCallback {
	/** sdk初始化接口调用成功 */
	public static final int INIT_SUCCESS = 0;
	/** sdk初始化接口调用失败 */
	public static final int INIT_ERROR = 1;

	public void initSuccess();

	public void initFail(int code, String msg);
}
