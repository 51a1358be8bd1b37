/*
 * Runs the startup version check and then, on wifi, queues downloads of the subscribed games that
 * are not yet installed. checkUpdate hands control to VersionUtil, and only when it reports
 * UPDATE_SUCCESS are the subscription fetch and callback.initSuccess fired, in that order. The
 * subscription fetch is asynchronous, so initSuccess is called before the subscription list
 * arrives.
 */
package com.evrovan.game.sdk.manager;

import android.content.Context;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.network.GameSDKServerClient;

import java.util.List;

public class UpdateAndSubscribeDownloadManager {
    private static final String TAG = UpdateAndSubscribeDownloadManager.class.getSimpleName();

    private UpdateAndSubscribeDownloadManager(){}

    private static class UpdateManagerHolder{
        private static final UpdateAndSubscribeDownloadManager INSTANCE = new UpdateAndSubscribeDownloadManager();

    }
    public static final UpdateAndSubscribeDownloadManager getInstance(){
        return UpdateManagerHolder.INSTANCE;
    }


    /**
     * Other states are ignored, so callback is called only when VersionUtil reports
     * UPDATE_SUCCESS. On the path where an update download succeeds, VersionUtil reports nothing
     * and initSuccess is not called.
     */
    public void checkUpdate(Context context, final InitCallback callback){
        VersionUtil.getVersionInfo(context, new VersionUtil.VersionListener() {
            @Override
            public void checkVersionProcess(int state) {
                switch (state){
                    case VersionUtil.UPDATE_SUCCESS:
                        subscribeDownload();
                        callback.initSuccess();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    //对应获取订阅游戏列表接口
    private void subscribeDownload() {
        //海马游戏模式不做订阅下载游戏
        if(!CommonUtil.isInHaimaCloud()) {
            // A failure, an error code or a null reply is only logged. Nothing is retried and no
            // caller is told.
            GameSDKServerClient.getGameServerService().getSubscribeDownloadList().enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<GameBean>>>>() {

                @Override
                public void onResponse(JsonDataBaseResponse<ResultWrapper<List<GameBean>>> resp) {
                    if (resp != null) {
                        if (resp.getCode() == 0 && resp.getData() != null) {
                            // A null or empty page list ends here. On a non-wifi connection the
                            // list is also dropped, with no retry.
                            List<GameBean> gameList = resp.getData().getPageList();
                            if (gameList != null && gameList.size() > 0) {
                                //wifi网络情况下，下载未安装的订阅游戏
                                    if (CommonUtil.isWifi()) {
                                        for (GameBean gamebean : gameList) {
                                            Logger.e(TAG,gamebean.gamePackageName);
                                            // Installation is checked by packageName against the
                                            // application context, and each uninstalled game is
                                            // handed to DownloadManager.clickGameDownload in list
                                            // order.
                                            if(!GameUtils.isAppInstalled(CommonModule.getInstance().getApplicationContext(),gamebean.packageName)) {
                                                DownloadManager.getInstance().clickGameDownload(gamebean);
                                            }
                                        }
                                    }
                            }
                        } else {

                            Logger.e(TAG, "code:" + resp.getCode() + ";msg:" + resp.getMsg());
                        }

                    } else {
                        Logger.e(TAG, "网络错误");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Logger.e(TAG,t.getMessage());
                }
            });
        }
    }

}
