/*
 * Receives a one-click register result bean on success, or an error code and message on failure.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.user.bean.OneClickLoginRegisterBean;

public interface OneClickLoginRegisterCallback {
    public void registerSucc(OneClickLoginRegisterBean oneClickLoginRegisterBean);

    public void registerFail(int errorCode, String errorMsg);
}
