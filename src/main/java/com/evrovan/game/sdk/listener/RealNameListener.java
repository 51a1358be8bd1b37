/*
 * Callback pair reporting whether an authentication step succeeded or failed.
 */
package com.evrovan.game.sdk.listener;

public interface RealNameListener {

    void onAuthSuccess();

    void onAuthFail();
}
