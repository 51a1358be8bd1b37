package com.evrovan.game.pay.manager;

import android.content.Context;

import com.evrovan.game.common.callback.PayCallback;

/**
 * Payment entry points; every call reports its outcome through the given PayCallback.
 */
public interface SogouPayInterface {

	/**
	 * @param mContext           上下文
	 * @param product_name       商品名称
	 * @param amount             价格
	 * @param app_data           开发者额外数据
	 * @param appmodes           支付模式
	 * @param payCallbackListener 支付回调
	 */
	void pay(Context mContext, String product_name, int amount, String app_data, boolean appmodes,
			PayCallback payCallbackListener);

	/**
	 * @param mContext           上下文
	 * @param currency           币种
	 * @param rate               汇率
	 * @param product_name       商品名称
	 * @param amount             价格
	 * @param app_data           开发者额外数据
	 * @param appmodes           支付模式
	 * @param payCallbackListener 支付回调
	 */

	void otherPay(Context mContext, String currency, float rate, String product_name, int amount
			, String app_data, boolean appmodes, PayCallback payCallbackListener);

}
