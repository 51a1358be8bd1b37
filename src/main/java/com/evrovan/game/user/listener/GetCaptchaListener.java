/*
 * Receives a captcha request's result: the CaptchaBean, or an error code and message.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.common.bean.CaptchaBean;

public interface GetCaptchaListener {
    void getCaptchaSucc(CaptchaBean captchaBean);

    void getCaptchaFail(int errorCode, String errorMsg);
}
