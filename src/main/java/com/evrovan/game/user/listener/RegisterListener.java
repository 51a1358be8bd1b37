/*
 * Reports the registration result; a failure carries a code, a CaptchaBean and a message, and
 * NEED_CAPTCHA is 6.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.common.bean.CaptchaBean;

public interface RegisterListener {
    int NEED_CAPTCHA = 6;

    void registerSuccess();

    void registerFail(int errorCode, CaptchaBean captchaBean, String errorMsg);
}
