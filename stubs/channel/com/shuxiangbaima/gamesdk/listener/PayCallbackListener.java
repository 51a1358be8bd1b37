/*
 * A plain stand-in for the channel SDK (package com.shuxiangbaima.gamesdk), which cannot be had: only the
 * members that the SDK's channel adapter (othersdk/qn/QNSdk) calls.
 */
package com.shuxiangbaima.gamesdk.listener;

public interface PayCallbackListener {
    void paySuccess(String orderId, String backChannel);

    void payFail(int errorCode, String orderId, String backChannel);
}
