/*
 * Read-only view of one payment order: its id, status code and the page or QR image address,
 * exposed only through getters.
 */
package com.evrovan.game.pay.bean;

/**
 * 服务器返回的订单：订单号、状态（不小于 Constants.Keys.PAY_STATUS_KEY 即已支付），
 * 以及网页支付的页面地址或二维码图片地址。
 */
public class OrderBean {
    private String orderId;
    private int status;
    private String url;

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
