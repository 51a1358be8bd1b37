/*
 * A plain stand-in for the channel SDK (package com.shuxiangbaima.gamesdk), which cannot be had: only the
 * members that the SDK's channel adapter (othersdk/qn/QNSdk) calls.
 */
package com.shuxiangbaima.gamesdk.listener;

public interface InitCallbackListener {
    void initSuccess();

    void initFail(int errorCode, String errorReason);
}
