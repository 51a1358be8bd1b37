/*
 * Declares the payment server's HTTP endpoints as a Retrofit interface. They cover voucher lookup,
 * orders for several payment channels, order status, scoin balance, password and payment, QR code
 * orders and a user check. Each method only builds a Call; nothing is sent until the caller
 * executes or enqueues it. Paths start with a slash, so Retrofit resolves them from the host root
 * of the base URL and drops any path the base URL carries.
 */
package com.evrovan.game.pay.network;

import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.user.bean.GetUserCheckBean;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SogouPayServerService {

	/**
	 * Lists vouchers usable for the given amount; Retrofit leaves out any query parameter whose
	 * value is null.
	 */
	@GET("/api/v2/quan/conlist")
	Call<JsonDataBaseResponse<Object>> getVoucherAmount(
			@Query("amount") int amount,
			@Query("sessionKey") String sessionKey,
			@Query("sgid") String sgid,
			@Query("userId") long userId);

	/**
	 * The map's entries become URL-encoded form fields; Retrofit throws on a null key or value in
	 * a FieldMap, so callers must fill every entry.
	 */
	@FormUrlEncoded
	@POST("/api/v2/payment/alipay")
	Call<JsonDataBaseResponse<Object>> aliPay(@FieldMap HashMap<String, String> params);

	@FormUrlEncoded
	@POST("/api/v2.2/payment/weixinAWFT")
	Call<JsonDataBaseResponse<Object>> wftPay(@FieldMap HashMap<String, String> params);

	@FormUrlEncoded
	@POST("/api/v2/payment/weixin")
	Call<JsonDataBaseResponse<Object>> apiPay(@FieldMap HashMap<String, String> params);

	@FormUrlEncoded
	@POST("/api/v2.2/payment/weixinWap")
	Call<JsonDataBaseResponse<Object>> wxH5Pay(@FieldMap HashMap<String, String> params);

	@GET("/api/v2/payment/orderStatus")
	Call<JsonDataBaseResponse<Object>> getPayStatus(
			@Query("orderId") String orderId,
			@Query("sessionKey") String sessionKey,
			@Query("sgid") String sgid,
			@Query("userId") long userId);

	@FormUrlEncoded
	@POST("/api/v2/payment/unionpay")
	Call<JsonDataBaseResponse<Object>> unionPay(@FieldMap HashMap<String, String> params);

	@GET("/api/v2/payment/scoin/mygold")
	Call<JsonDataBaseResponse<Object>> getScoinMessage(
			@Query("sessionKey") String sessionKey,
			@Query("sgid") String sgid,
			@Query("userId") long userId);

	@FormUrlEncoded
	@POST("/api/v2/payment/scoin/setPassword")
	Call<JsonDataBaseResponse<Object>> setScoinPayPwd(
			@Field("password") String password,
			@Field("sessionKey") String sessionKey,
			@Field("sgid") String sgid,
			@Field("userId") long userId);

	/**
	 * amount is sent as a String here, while the QR code endpoints below take an int.
	 */
	@FormUrlEncoded
	@POST("/api/v2/payment/scoin")
	Call<JsonDataBaseResponse<Object>> scoinPay(
			@Field("amount") String amount,
			@Field("appData") String appData,
			@Field("password") String password,
			@Field("sessionKey") String sessionKey,
			@Field("sgid") String sgid,
			@Field("sid") int sid,
			@Field("userId") long userId);

	@FormUrlEncoded
	@POST("/api/v2/payment/weixinScan")
	Call<JsonDataBaseResponse<Object>> wxQrCodePay(
			@Field("amount") int amount,
			@Field("appData") String appData,
			@Field("productName") String productName,
			@Field("sessionKey") String sessionKey,
			@Field("sgid") String sgid,
			@Field("sid") int sid,
			@Field("userId") long userId);

	@FormUrlEncoded
	@POST("/api/v2/payment/alipayScan")
	Call<JsonDataBaseResponse<Object>> aliQrCodePay(
			@Field("amount") int amount,
			@Field("appData") String appData,
			@Field("productName") String productName,
			@Field("sessionKey") String sessionKey,
			@Field("sgid") String sgid,
			@Field("sid") int sid,
			@Field("userId") long userId);

	/**
	 * The only endpoint with a typed response bean; the others return data as Object for the
	 * caller to convert.
	 */
	@FormUrlEncoded
	@POST("/api/v2/payment/userCheck")
	Call<JsonDataBaseResponse<GetUserCheckBean>> getUserCheck(
			@Field("sessionKey") String sessionKey,
			@Field("sgid") String sgid,
			@Field("userId") long userId,
			@Field("amount") int amount);
}
