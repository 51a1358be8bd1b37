/*
 * Signals that a real-name step succeeded, or failed with a code and message.
 */
package com.evrovan.game.user.listener;

public interface RealNameCallback {
    void realNameSuccess();

    void realNameFail(int errorCode, String errorMsg);
}
