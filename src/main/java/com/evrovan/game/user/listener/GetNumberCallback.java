/*
 * Receives an SMS receiver number bean on success, or an error code and message.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.common.bean.SMSReceiverNumberBean;

public interface GetNumberCallback {
    void getNumberSuccess(SMSReceiverNumberBean numberBean);

    void getNumberFail(int errorCode, String errorMsg);
}
