/*
 * Delivers a voucher lookup result; voucherToPay opens the pay screen after either outcome.
 */
package com.evrovan.game.pay.listener;

import com.evrovan.game.pay.bean.VoucherListBean;

public interface GetVoucherAmountCallback {
    void getVoucherAmountSuccess(VoucherListBean bean);

    void getVoucherAmountFail(int code, String msg);
}
