/*
 * Holds the startup notice, startup ad and exit ad fetched from the server and shows them as
 * dialogs. init fires three independent asynchronous requests that fill the three fields as each
 * reply arrives. showStartDialog and showExitDialog read whatever has arrived by then, so calling
 * them before the replies land shows no notice or ad, or builds the exit dialog with a null ad.
 * The single instance is shared, so these fields persist across callers until release clears the
 * startup ad.
 */
package com.evrovan.game.sdk.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.callback.OnExitCallback;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.CommonServerClient;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.dialog.ExitDialog;
import com.evrovan.game.sdk.dialog.StartAdDialog;
import com.evrovan.game.sdk.dialog.StartNoticeDialog;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.ui.normal.PreventAddictionService;

public class AdManager {
    private static final String TAG = AdManager.class.getSimpleName();
    private AdBean mStartUpNotice;
    private AdBean mStartUpAd;
    private AdBean mExitAd;

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and exactly once, on the first getInstance
     * call, without explicit locking.
     */
    private static class AdManagerHolder{
        private static final AdManager INSTANCE = new AdManager();
    }
    public static final AdManager getInstance(){
        return AdManagerHolder.INSTANCE;
    }


    /**
     * Exit cleanup runs only inside exit() and only when onExitCallback is non-null. In that case
     * release clears the startup ad and logs out, three keys of the threeAfter preference store
     * are removed, and PreventAddictionService is stopped. Only after all of that is the caller
     * told to complete.
     */
    public void showExitDialog(Context context, final OnExitCallback onExitCallback) {
        ExitDialog exitDialog = new ExitDialog(context, mExitAd) {
            @Override
            public void exit() {
                if (onExitCallback != null) {
                    Logger.d(TAG, "Application Exit!");
                    release();
                    SPUtils.getInstance("threeAfter").remove("isfirst", true);
                    SPUtils.getInstance("threeAfter").remove("threeTime", true);
                    SPUtils.getInstance("threeAfter").remove("isTanKuang", false);
                    Intent intent = new Intent(getContext(), PreventAddictionService.class);
                    getContext().stopService(intent);
                    onExitCallback.onCompleted();
                }
            }
        };

        exitDialog.show();

    }

    /**
     * Drops the cached startup ad, logs the user out with no callback, and resets the
     * PHONE_SMS_COUNT_DOWN entry to 0 and the PHONE_SMS entry to an empty string; the notice and
     * exit ad stay cached.
     */
    private void release() {
        mStartUpAd = null;
        UserManager.getInstance().logout(null);
        SPUtils.getInstance().put("PHONE_SMS_COUNT_DOWN", (long) 0);
        SPUtils.getInstance().put("PHONE_SMS", "");
    }


    private boolean shouldShow(AdBean startAd) {
        int type = startAd.type;
        return true;
    }

    /**
     * userid is passed only to the startup-ad request. The three requests are enqueued back to
     * back and may complete in any order; a failed or empty reply leaves the previous field value
     * in place rather than clearing it.
     */
    public void init(long userid) {
    {
        //获取更新弹窗，启动页大图小图广告
        CommonServerClient.getCommonServerService().getStartUpNotice().enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<AdBean>>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ResultWrapper<AdBean>> responseObj) {
                if(responseObj != null && responseObj.getCode() == 0){
                    if(responseObj.getData() != null && responseObj.getData().getResult() != null){
                        Logger.d(TAG,"getStartUpNotice Success");
                        mStartUpNotice = responseObj.getData().getResult();
                    }else{
                        Logger.d(TAG,"getStartUpNotice adNotice null");
                    }
                }else{
                    Logger.d(TAG," getStartUpNotice server error");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.d(TAG,"getStartUpNotice onFailure");
            }
        });
        CommonServerClient.getCommonServerService().getStartUpAd(userid).enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<AdBean>>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ResultWrapper<AdBean>> responseObj) {
                if(responseObj != null && responseObj.getCode() == 0){
                    if(responseObj.getData() != null && responseObj.getData().getResult() != null){
                        Logger.d(TAG,"getStartUpAd Success");
                        mStartUpAd = responseObj.getData().getResult();
                    }else{
                        Logger.d(TAG,"getStartUpAd adNotice null");
                    }
                }else{
                    Logger.d(TAG," getStartUpAd server error");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.d(TAG,"getStartUpAd onFailure");
            }
        });

        //退出广告
        CommonServerClient.getCommonServerService().getExitAd().enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<AdBean>>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ResultWrapper<AdBean>> responseObj) {
                // Unlike the two startup requests, exit-ad problems are also written to the
                // ads_error_event preference. Each write replaces the last, so only the most
                // recent reason is kept.
                if(responseObj != null && responseObj.getCode() == 0){
                    if(responseObj.getData() != null && responseObj.getData().getResult() != null){
                        Logger.d(TAG,"getExitAd Success");
                        mExitAd = responseObj.getData().getResult();
                    }else{
                        Logger.d(TAG,"getExitAd adNotice null");
                        SPUtils.getInstance().put("ads_error_event","getExitAd adNotice null");
                    }
                }else{
                    Logger.d(TAG," getExitAd server error");
                    SPUtils.getInstance().put("ads_error_event","getExitAd server error");

                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.d(TAG,"getExitAd onFailure");
                SPUtils.getInstance().put("ads_error_event",t.getMessage());
            }
        });
    }
    }


    /**
     * Chooses what to show at startup. With no notice cached, only the startup ad is shown;
     * pushType 0 shows the notice every time, pushType 1 at most once per 24 hours, and any other
     * pushType skips the notice. When the notice is shown, the startup ad follows from its dismiss
     * listener, so the two never appear at once.
     */
    public void showStartDialog(Context context){
        //如果有更新弹窗
        if(mStartUpNotice != null){
            if(mStartUpNotice.pushType == 0){
                showNoticeDialog(context);
            }else if(mStartUpNotice.pushType == 1){
                //获取保存时间和当期打开时间比较
                Long oldtime = SPUtils.getInstance().getLong("notice_old_time");
                // 86,400,000 ms. Example: if notice_old_time holds 1,000 and now is 86,401,500,
                // then 1,000 + 86,400,000 < 86,401,500, so the time is saved and the notice shown;
                // at now = 86,400,500 the ad is shown instead.
                long onedayms = 24 * 60 * 60 * 1000;
                long now = System.currentTimeMillis();
                if(oldtime + onedayms < now){
                    // The timestamp is saved before the notice is shown, so a second call within a
                    // day falls through to the ad even while this notice is still open.
                    SPUtils.getInstance().put("notice_old_time",now);
                    showNoticeDialog(context);
                }else{
                    //显示大图广告
                    showStartAdDialog(context);
                }
            }else{
                showStartAdDialog(context);
            }
        }else{
            showStartAdDialog(context);
        }
    }
    /**
     * Reports an ads_show_count event first, then shows the notice. When the notice is dismissed
     * by any means, showStartAdDialog runs, which itself does nothing if no startup ad is cached.
     */
    public void showNoticeDialog(Context context){
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),"q5","ads_show_count");
        StartNoticeDialog startNoticeDialog = new StartNoticeDialog(context,mStartUpNotice);
        startNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showStartAdDialog(context);
            }
        });
        startNoticeDialog.show();
    }
    /**
     * The ad is shown only when a startup ad is cached, and the show-count event is sent only in
     * that case.
     */
    public void showStartAdDialog(Context context){
        if (mStartUpAd != null){
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),"q5","ads_show_count");
            StartAdDialog startAdDialog = new StartAdDialog(context,mStartUpAd);
            startAdDialog.show();
        }
    }
}
