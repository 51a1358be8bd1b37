/*
 * A plain stand-in for the channel SDK (package com.shuxiangbaima.gamesdk), which cannot be had: only the
 * members that the SDK's channel adapter (othersdk/qn/QNSdk) calls.
 */
package com.shuxiangbaima.gamesdk.listener;

import com.shuxiangbaima.gamesdk.DSUserInfo;

public interface LoginCallbackListener {
    void loginSuccess(int code, DSUserInfo userInfo);

    void loginFail(int errorCode, String errorReason);
}
