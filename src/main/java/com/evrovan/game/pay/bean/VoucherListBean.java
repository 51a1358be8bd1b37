/*
 * Wraps the voucher list in pageList; each Voucher carries only its minimum-spend condition.
 */
package com.evrovan.game.pay.bean;

import java.util.List;

/**
 * 可用代金券列表。
 */
public class VoucherListBean {
    public List<Voucher> pageList;

    public static class Voucher {
        /** 使用条件：满多少元可用 */
        public String condAmount;
    }
}
