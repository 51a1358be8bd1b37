/*
 * Actions a register dialog hands off: going back, refreshing the captcha, and registering or
 * logging in with the captcha text and id.
 */
package com.evrovan.game.user.listener;

public interface RegisterDialogCallback {
    void onBack();

    void refreshCaptcha(GetCaptchaListener captchaListener);

    void register(String captcha, String captchaId, RegisterListener registerListener);

    void login(String captcha, String captchaId, UserLoginListener loginListener);
}
