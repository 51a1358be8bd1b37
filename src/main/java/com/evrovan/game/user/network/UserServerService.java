/*
 * Declares the Retrofit HTTP calls that the user module makes for login, registration, phone
 * binding, real-name checks, surveys and login records. UserServerServiceClient obtains the single
 * implementation from ServiceFactory, and callers enqueue the returned Call objects. Every result
 * is wrapped in JsonDataBaseResponse; most calls leave the payload as Object, so callers read its
 * code and message or convert the data themselves. Calls tied to a signed-in account also send
 * sessionKey, sgid and userId.
 */
package com.evrovan.game.user.network;

import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.user.bean.SurveyBean;
import com.evrovan.game.user.bean.ThirdLoginUrlBean;
import com.evrovan.game.user.bean.ThirdSgidBean;
import com.evrovan.game.user.bean.UserBriefInfoBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Paths that begin with a slash are resolved from the host of the base URL that ServiceFactory
 * supplies. Retrofit leaves out a Field or Query whose value is null, so
 * sendPhoneLoginSmsCaptcha(mobile, null, null) sends only the mobile number.
 */
public interface UserServerService {
    /**
     * Marked deprecated. Its payload is a ResultWrapper around a list of UserBriefInfoBean rather
     * than a plain Object.
     */
    @Deprecated
    @GET("/api/v2/device/userInfo")
    Call<JsonDataBaseResponse<ResultWrapper<List<UserBriefInfoBean>>>> getUserInfo();

    //刷新账号信息
    @FormUrlEncoded
    @POST("/api/v2/login/refreshSessionKey")
    Call<JsonDataBaseResponse<Object>> refreshSessionKey(@Field("refreshToken") String refreshToken,
                                                         @Field("sessionKey") String sessionKey,
                                                         @Field("sgid") String sgid,
                                                         @Field("userId") String userId);

    //账号登录
    @FormUrlEncoded
    @POST("/api/v2.2/login/passport")
    Call<JsonDataBaseResponse<Object>> login(@Field("username") String username,
                                             @Field("password") String password,
                                             @Field("captcha") String captcha,
                                             @Field("captchaId") String captchaId);

    //输入手机号后获取手机短信验证码
    @FormUrlEncoded
    @POST("/api/v2.2/login/sms/captcha")
    Call<JsonDataBaseResponse<Object>> sendPhoneLoginSmsCaptcha(@Field("mobile") String mobile,
                                                                @Field("captcha") String captcha,
                                                                @Field("captchaToken") String captchaToken);

    //手机号短信直接登录接口
    @FormUrlEncoded
    @POST("/api/v2.2/login/sms")
    Call<JsonDataBaseResponse<Object>> phoneSmsLogin(@Field("captcha") String captcha,
                                                     @Field("mobile") String mobile);

    //获取第三方登录地址，如：微信登录的二维码地址
    @GET("/api/v2/login/3rd/v2")
    Call<JsonDataBaseResponse<ThirdLoginUrlBean>> getThirdLoginUrl(@Query("3rd") String thirdParty);

    /**
     * Takes the sgid that a third-party login produced, for example one read through
     * getThirdLoginSgid, and posts it as the only form field.
     */
    @FormUrlEncoded
    @POST("/api/v2/login/3rd/login")
    Call<JsonDataBaseResponse<Object>> thirdLoginApprove(@Field("sgid") String sgid);

    //检查用户名是否重复
    @GET("/api/v2/register/checkuname")
    Call<JsonDataBaseResponse<Object>> checkUserName(@Query("username") String username);

    //注册
    @FormUrlEncoded
    @POST("/api/v2/register/passport")
    Call<JsonDataBaseResponse<Object>> normalRegister(@Field("captcha") String captcha,
                                                      @Field("captchaId") String captchaId,
                                                      @Field("password") String password,
                                                      @Field("username") String username);

    //发送绑定手机验证码
    @FormUrlEncoded
    @POST("/api/v2/register/sendCaptcha")
    Call<JsonDataBaseResponse<Object>> sendBindPhoneSMS(@Field("mobile") String mobile,
                                                        @Field("sessionKey") String sessionKey,
                                                        @Field("sgid") String sgid,
                                                        @Field("userId") long userId);

    //绑定手机号
    @FormUrlEncoded
    @POST("/api/v2/register/phone")
    Call<JsonDataBaseResponse<Object>> bindPhone(@Field("captcha") String captcha,
                                                 @Field("mobile") String mobile,
                                                 @Field("sessionKey") String sessionKey,
                                                 @Field("sgid") String sgid,
                                                 @Field("userId") long userId);

    //实名认证
    @FormUrlEncoded
    @POST("/api/v2/user/authInfo")
    Call<JsonDataBaseResponse<Object>> realName(@Field("certNum") String certNum,
                                                @Field("certType") int certType,
                                                @Field("mobile") String mobile,
                                                @Field("realName") String realName,
                                                @Field("sessionKey") String sessionKey,
                                                @Field("sgid") String sgid,
                                                @Field("userId") long userId);

    //一键登录注册
    @FormUrlEncoded
    @POST("/api/v2/register/checkresult")
    Call<JsonDataBaseResponse<Object>> oneClickLoginRegister(@Field("content") String content);

    //用户调研接口
    @GET("/api/v2/user/survey")
    Call<JsonDataBaseResponse<SurveyBean>> getUserSurvey(@Query("sessionKey") String sessionKey,
                                                         @Query("sgid") String sgid,
                                                         @Query("userId") Long userId);

    @GET
    Call<JsonDataBaseResponse<ThirdSgidBean>> getThirdLoginSgid(@Url String url);

    /**
     * 上报登录信息
     */
    @FormUrlEncoded
    @POST("/api/v2/login/record")
    Call<JsonDataBaseResponse<Object>> loginRecord(@Field("sid") int sid,
                                                   @Field("userId") long userId);

}
