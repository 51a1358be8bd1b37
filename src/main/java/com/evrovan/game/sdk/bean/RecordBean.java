package com.evrovan.game.sdk.bean;

import java.io.Serializable;

/**
 * 充值记录
 */
public class RecordBean implements Serializable {
    /**
     * 游戏名称
     */
    public String gname;
    /**
     * 充值金额（数字字符串，可带小数）
     */
    public String amount;
    /**
     * 实付金额（数字字符串，可带小数），优惠金额 = amount - money
     */
    public String money;
    /**
     * 充值时间（毫秒）
     */
    public long updateTime;
    /**
     * 订单号
     */
    public String oid;
    /**
     * 支付方式
     */
    public String pname;
}
