/*
 * Reports only whether a logout succeeded or failed, with no data.
 */
package com.evrovan.game.user.listener;

public interface LogoutCallback {

    void logoutSuccess();

    void logoutFail();
}
