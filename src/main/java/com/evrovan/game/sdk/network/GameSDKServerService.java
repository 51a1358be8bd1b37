/*
 * Declares the Retrofit endpoints the game SDK calls for home-page game lists, user messages,
 * real-name verification, payment, gift and voucher history, avatar upload, pre-download lists and
 * update checks. Each method returns a Retrofit Call, which sends nothing until the caller
 * executes or enqueues it. Every response type starts with JsonDataBaseResponse, in most cases
 * wrapping a ResultWrapper around one bean or a list of beans. GameSDKServerClient builds the
 * single implementation through ServiceFactory. The user-scoped endpoints each repeat the
 * sessionKey, sgid and userId triple.
 */
package com.evrovan.game.sdk.network;

import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.sdk.bean.GiftHistoryBean;
import com.evrovan.game.sdk.bean.MyMessageBean;
import com.evrovan.game.sdk.bean.RecentBean;
import com.evrovan.game.sdk.bean.RecordBean;
import com.evrovan.game.sdk.bean.TaoHistoryBean;
import com.evrovan.game.sdk.bean.VersionBean;
import com.evrovan.game.sdk.bean.VoucherBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * GET methods put their arguments in the query string, and the two FormUrlEncoded POST methods
 * send theirs as a form body. Either way, the names in the annotations are used, not the Java
 * parameter names: getRechargeRecord sends beginTime as startTime and productType as type. Paths
 * begin with a slash, so Retrofit resolves them against the host of the base URL and drops any
 * path the base URL has. userId is a boxed Long, and Retrofit leaves out a query or field whose
 * value is null. Paged lists take pageNo and pageSize.
 */
public interface GameSDKServerService {

    /**
     * 获取广告位图片和游戏信息
     * @return
     */
    @GET("/api/v2/ad/banner")
    Call<JsonDataBaseResponse<ResultWrapper<AdBean>>> getBanner();

    /**
     * 获取最近更新浏览过的游戏列表
     * @return
     */
    @GET("/api/v2/activity/recent")
    Call<JsonDataBaseResponse<ResultWrapper<List<RecentBean>>>> getRecentGame();

    /**
     *
     * 获取推荐游戏
     * @return
     */
    @GET("/api/v2/activity/recommend")
    Call<JsonDataBaseResponse<ResultWrapper<List<GameBean>>>> getRecommendGame();

    /**
     * 获取排行游戏列表
     * @return
     */
    @GET("/api/v2/activity/ranking")
    Call<JsonDataBaseResponse<ResultWrapper<List<GameBean>>>> getRankGame();

    /**
     * 消息接口
     * @param pageNo
     * @param pageSize
     * @param sessionKey
     * @param sgid
     * @param userId
     * @return
     */
    @GET("/api/v2/msg/list")
    Call<JsonDataBaseResponse<ResultWrapper<List<MyMessageBean>>>> getMessage(@Query("pageNo") int pageNo,
                                                                              @Query("pageSize") int pageSize,
                                                                              @Query("sessionKey") String sessionKey,
                                                                              @Query("sgid") String sgid,
                                                                              @Query("userId") Long userId);

    /**
     * 实名认证
     *
     * @param realName
     * @param certNum
     * @param mobile
     * @param certType
     * @param sessionKey
     * @param sgid
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/user/authInfo")
    Call<JsonDataBaseResponse<ResultWrapper<List<MyMessageBean>>>> uploadAuthInfo(@Field("realName") String realName,
                                                                                   @Field("certNum") String certNum,
                                                                                   @Field("mobile") String mobile,
                                                                                   @Field("certType") int certType,
                                                                                   @Field("sessionKey") String sessionKey,
                                                                                   @Field("sgid") String sgid,
                                                                                   @Field("userId") Long userId
    );

    /**
     * 获取充值记录
     * @param beginTime
     * @param endTime
     * @param productType
     * @param pageNo
     * @param pageSize
     * @param sessionKey
     * @param sgid
     * @param userId
     * @return
     */
    @GET("/api/v2/payment/history")
    Call<JsonDataBaseResponse<ResultWrapper<List<RecordBean>>>> getRechargeRecord(@Query("startTime") String beginTime,
                                                                                  @Query("endTime") String endTime,
                                                                                  @Query("type") int productType,
                                                                                  @Query("pageNo") int pageNo,
                                                                                  @Query("pageSize") int pageSize,
                                                                                  @Query("sessionKey") String sessionKey,
                                                                                  @Query("sgid") String sgid,
                                                                                  @Query("userId") Long userId
    );

    /**
     * 获取兑换礼包记录
     */
    @GET("/api/v2/gift/history")
    Call<JsonDataBaseResponse<ResultWrapper<List<GiftHistoryBean>>>> getGiftHistory(@Query("pageNo") int pageNo,
                                                                                    @Query("pageSize") int pageSize,
                                                                                    @Query("sessionKey") String sessionKey,
                                                                                    @Query("sgid") String sgid,
                                                                                    @Query("userId") Long userId);
    /**
     * 获取兑换淘金币记录
     */
    @GET("/api/v2/gift/tao/history")
    Call<JsonDataBaseResponse<ResultWrapper<List<TaoHistoryBean>>>> getTaoHistory(@Query("pageNo") int pageNo,
                                                                                  @Query("pageSize") int pageSize,
                                                                                  @Query("sessionKey") String sessionKey,
                                                                                  @Query("sgid") String sgid,
                                                                                  @Query("userId") Long userId);

    /**
     * 代金券
     */
    @GET("/api/v2/quan/list")
    Call<JsonDataBaseResponse<ResultWrapper<List<VoucherBean>>>>getVoucher(@Query("sessionKey") String sessionKey,
                                                                   @Query("sgid") String sgid,
                                                                   @Query("userId") Long userId);

    /**
     * 消息标记已读
     *
     * @param sessionKey
     * @param sgid
     * @param userId
     * @return
     */
    @GET("/api/v2/msg/read")
    @Deprecated
    Call<JsonDataBaseResponse<Object>> getReadMessage(@Query("sessionKey") String sessionKey,
                                                      @Query("sgid") String sgid,
                                                      @Query("userId") Long userId,
                                                      @Query("msgIds") String ids);

    /**
     * 修改头像
     */
    @FormUrlEncoded
    @POST("/api/v2/user/portrait")
    Call<JsonDataBaseResponse<Object>>uploadPortrait(@Field("sessionKey") String sessionKey,
                                                  @Field("portraitFile") Object portraitFile,
                                                  @Field("sgid") String sgid,
                                                  @Field("userId") Long userId);

    /**
     * 获取预下载列表
     */
    @GET("/api/v2/preheat/get")
    Call<JsonDataBaseResponse<ResultWrapper<List<GameBean>>>>getSubscribeDownloadList();

    /**
     * 版本更新检测
     */
    @GET("/api/v2/app/checkUpdate")
    Call<JsonDataBaseResponse<VersionBean>>checkUpdate(@Query("versionCode") int versionCode);
}
