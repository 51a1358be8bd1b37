/*
 * Receives a refreshed CaptchaBean, or an error code and message when the refresh fails.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.common.bean.CaptchaBean;

public interface RefreshCaptchaCallback {
    void refreshCaptchaSucc(CaptchaBean captchaBean);

    void refreshCaptchaFail(int errorCode, String errorMsg);
}
