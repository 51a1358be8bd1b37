/*
 * Fetches the SDK init config from the server, caches it in memory for the process and persists
 * each successful result as JSON in preferences. getSDKInitConfig serves the cached copy unless
 * forceRefresh is set or nothing is cached yet; otherwise getInitConfig sends a request. On any
 * failure the callback's onGetFail receives the last persisted config, or an empty SDKInitConfig
 * when none was saved. Whenever a callback is given, it therefore receives a non-null config.
 */
package com.evrovan.game.common.manager;

import com.google.gson.Gson;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.constants.ErrorConstants;
import com.evrovan.game.common.constants.SPConstants;
import com.evrovan.game.common.network.CommonServerClient;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.SPUtils;

/**
 * 获取初始化配置类
 *
 */

public class InitConfigManager {
    private static final String TAG = "InitConfigManager";
    /**
     * mSDKInitConfig is the last config this process got from the server. mLastSDKInitConfig is
     * the persisted fallback, loaded on the first failure after the latest success.
     */
    private SDKInitConfig mSDKInitConfig,mLastSDKInitConfig;
    public static final InitConfigManager getInstance() {
        return InitConfigManagerHolder.INSTANCE;
    }

    private static class InitConfigManagerHolder {
        private static final InitConfigManager INSTANCE = new InitConfigManager();
    }



    private InitConfigManager() {
    }

    /**
     * 获取SDK初始化配置项
     *
     * @param configCallback 数据回调
     */
    public void getSDKInitConfig(SDKInitConfigCallback configCallback,boolean forceRefresh) {
        // Two calls made before the first response both miss the cache, and each starts its own
        // request.
        if (mSDKInitConfig != null && !forceRefresh) {
            if (configCallback != null) {
                configCallback.onGetSuccess(mSDKInitConfig);
            }
        } else {
            getInitConfig(configCallback);
        }
    }

    private void getInitConfig(final SDKInitConfigCallback configCallback) {
        CommonServerClient.getCommonServerService().getInitConfig().enqueue(new SdkCallback<JsonDataBaseResponse<SDKInitConfig>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<SDKInitConfig> responseObj) {
                if (responseObj != null && responseObj.getCode() == ErrorConstants.SUCCESS) {
                    if (responseObj.getData() != null) {
                        Logger.d(TAG, "getInitConfig success");
                        mSDKInitConfig = responseObj.getData();
                        // Clearing the fallback after saving makes the next failure reload from
                        // preferences, which now hold this result rather than an older copy.
                        saveLastSDKInitConfig(mSDKInitConfig);
                        mLastSDKInitConfig = null;
                        if (configCallback != null) {
                            configCallback.onGetSuccess(mSDKInitConfig);
                        }
                    } else {
                        Logger.d(TAG, "getInitConfig SDKInitConfig is  null");
                        onSDKInitConfigFail(configCallback);
                    }
                } else {
                    Logger.d(TAG, "getInitConfig failed ,Error code:" + (responseObj != null ? responseObj.getCode() : -1));
                    onSDKInitConfigFail(configCallback);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                Logger.d(TAG, "getInitConfig onFailure");
                onSDKInitConfigFail(configCallback);
            }
        });
    }

    /**
     * With a null callback nothing is loaded. The fallback is read from preferences once and
     * reused for later failures until a success clears it; for example, a success followed by two
     * failed refreshes gives one preferences read.
     */
    private synchronized void onSDKInitConfigFail(final SDKInitConfigCallback configCallback) {
        if (configCallback != null) {
            if (mLastSDKInitConfig == null) {
                mLastSDKInitConfig = getLastSDKInitConfig();
                if (mLastSDKInitConfig == null) {
                    // Gson gives null when no JSON was stored, so a default-built config stands in
                    // and onGetFail never receives null.
                    mLastSDKInitConfig = new SDKInitConfig();
                }
            }
            configCallback.onGetFail(mLastSDKInitConfig);
        }
    }
    private void saveLastSDKInitConfig(SDKInitConfig config) {
        Gson gson = new Gson();
        SPUtils.getInstance().put(SPConstants.LAST_SDK_INIT_CONFIG, gson.toJson(config));
    }
    private SDKInitConfig getLastSDKInitConfig() {
        Gson gson = new Gson();
        String sdkInitConfig=SPUtils.getInstance().getString(SPConstants.LAST_SDK_INIT_CONFIG);
        // Parses the JSON written by saveLastSDKInitConfig; a JSON syntax error would throw from
        // here.
        return gson.fromJson(sdkInitConfig,SDKInitConfig.class);
    }

    public interface SDKInitConfigCallback {
        void onGetSuccess(SDKInitConfig sdkInitConfig);

        void onGetFail(SDKInitConfig sdkInitConfig);
    }


}
