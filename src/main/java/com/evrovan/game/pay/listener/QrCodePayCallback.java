/*
 * Lets a QR code payment screen report success or failure with order and app data, and ask its
 * host to swap the shown fragment or go back.
 */
package com.evrovan.game.pay.listener;

import com.evrovan.game.common.base.BaseFragment;

public interface QrCodePayCallback {

    public void QrCodePaySuccess(String orderId,String appData);

    public void QrCodePayFail(int errCode,String errMsg,String data);

    public void onReplace(BaseFragment fragment, boolean isAdd2BackStack);

    public void onBack();
}
