/*
 * Declares the server endpoints as a Retrofit interface; each method returns an unexecuted Call
 * that the caller must execute or enqueue, and bodies are parsed into JsonDataBaseResponse
 * wrappers by the converter that ServiceFactory installs.
 */
package com.evrovan.game.common.network;

import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.bean.CaptchaBean;
import com.evrovan.game.common.bean.RegisteredDeviceBean;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.bean.SMSReceiverNumberBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CommonServerService {

    @GET("/api/v2/app/initConfig")
    Call<JsonDataBaseResponse<SDKInitConfig>> getInitConfig();

    @FormUrlEncoded
    @POST("/api/v2/device/register")
    Call<JsonDataBaseResponse<RegisteredDeviceBean>> getDeviceRegister(@Field("detail") String detail);

    @GET("/api/v2/ad/notice")
    Call<JsonDataBaseResponse<ResultWrapper<AdBean>>> getStartUpNotice();

    @GET("/api/v2/ad/advertisement")
    Call<JsonDataBaseResponse<ResultWrapper<AdBean>>> getStartUpAd(@Query("uid") long uid);

    @GET("/api/v2/ad/exit")
    Call<JsonDataBaseResponse<ResultWrapper<AdBean>>> getExitAd();

    @GET("/api/v2/captcha/get")
    Call<JsonDataBaseResponse<CaptchaBean>> getCaptcha(@Query("type") int type);

    @GET("/api/v2/app/smsnumber")
    Call<JsonDataBaseResponse<SMSReceiverNumberBean>> getSMSReceiverNumber();

    /**
     * An absolute URL here makes Retrofit ignore the base URL; each map entry becomes a query
     * parameter.
     */
    @GET("http://pb.example/pv.gif")
    Call<JsonDataBaseResponse<Object>> sendPBTransaction(@QueryMap Map<String, String> map);
}
