/*
 * Receives a combined register-and-login result: two int flags and the User, or an error code and
 * message.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.user.data.User;

public interface RegisterLoginListener {
    void registerLoginSuccess(int isFirst, User user,int mFirst);

    void registerLoginFail(int errorCode, String errorMsg);
}
