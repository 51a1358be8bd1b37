package com.evrovan.game.user.listener;

/**
 * Actions a registration dialog hands off: back, captcha refresh, register, login.
 */
public interface RegisterDialogCallback {
    void onBack();

    void refreshCaptcha(GetCaptchaListener getcaptchacallback);

    void register(String mobile, String captcha_id, RegisterListener registerListener);

    void login(String userName, String pwd, UserLoginListener loginListener);
}
