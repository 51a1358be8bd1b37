package com.evrovan.game.common.callback;

/**
 * 支付回调接口
 * 
 */
public interface PayCallback {

	/**
	 * 支付成功
	 * 
	 * @param sgOrderId
	 *            搜狗订单
	 */
	public void paySuccess(String sgOrderId, String cpOrderId);

	/**
	 * 支付失败
	 * 
	 * @param code
	 *            状态码
	 * @param sgOrderId
	 *            搜狗订单
	 */
	public void payFail(int code, String sgOrderId, String cpOrderId);
}
