/*
 * Receives the login result: a code and the User on success, with LOGIN_SUCCESS as 0 and
 * LOGIN_CANCEL as 1.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.user.data.User;

public interface UserLoginListener {
    int LOGIN_SUCCESS = 0;
    int LOGIN_CANCEL = 1;

    void loginSuccess(int code, User user);

    void loginFail(int errorCode, String errorMsg);

}
