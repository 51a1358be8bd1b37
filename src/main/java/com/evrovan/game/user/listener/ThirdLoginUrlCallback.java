package com.evrovan.game.user.listener;

import com.evrovan.game.user.bean.ThirdLoginUrlBean;

/**
 * Third-party login URL for the given loginType, or an error code and message.
 */
public interface ThirdLoginUrlCallback {
    void getThirdLoginUrlSucc(int loginType, ThirdLoginUrlBean loginUrl);

    void getThirdLoginUrlFail(int errorCode, String errorMsg);
}
