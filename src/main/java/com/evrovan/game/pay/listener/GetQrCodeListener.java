/*
 * Reports a QR code request: the image bytes together with their order, or a failure.
 */
package com.evrovan.game.pay.listener;

import com.evrovan.game.pay.bean.OrderBean;

public interface GetQrCodeListener {
    public void getQrCodeSucc(byte[] qrCodeImg, OrderBean orderBean);

    public void getQrCodeFail();
}
