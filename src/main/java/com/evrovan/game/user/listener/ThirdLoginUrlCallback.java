package com.evrovan.game.user.listener;

import com.evrovan.game.user.bean.ThirdLoginUrlBean;

/**
 * Third-party login URL with the response code, or an error code and message.
 */
public interface ThirdLoginUrlCallback {
    void getThirdLoginUrlSucc(int code, ThirdLoginUrlBean loginUrl);

    void getThirdLoginUrlFail(int errorCode, String errorMsg);
}
