package com.evrovan.game.sdk.bean;

import java.io.Serializable;

/**
 * 代金券
 */
public class VoucherBean implements Serializable {
    /**
     * 截止时间（毫秒）
     */
    public long expireTime;
    /**
     * 0：可用，其他：已使用
     */
    public int flag;
    /**
     * 面额
     */
    public String amount;
    /**
     * 代金券名称
     */
    public String quanDes;
    /**
     * 满多少元可用
     */
    public String condAmount;
}
