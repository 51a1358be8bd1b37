/*
 * Reports an order status check: success with the order id, an unknown status, or an error code.
 */
package com.evrovan.game.pay.listener;

public interface GetPayStatusListener {
    public void payStatusSucc(String orderId);

    public void payStatusUnknow();

    public void payStatusError(int errorCode);
}
