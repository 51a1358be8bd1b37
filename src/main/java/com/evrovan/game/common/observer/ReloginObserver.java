/*
 * Callback that ObserverManager calls on the main thread with the code it received.
 */
package com.evrovan.game.common.observer;

/**
 * 观察者接口：登录状态失效时被通知
 */
public interface ReloginObserver {

    void loginStateInvalid(int code);
}
