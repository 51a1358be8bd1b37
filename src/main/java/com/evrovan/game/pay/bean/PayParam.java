package com.evrovan.game.pay.bean;

import java.io.Serializable;

/**
 * 一次支付的参数：游戏传入的商品与金额，加上初始化配置与登录用户的信息。
 * 字段名与 Constants.Keys 中的键一致；作为 Constants.Keys.PAY_PARAM 随 Intent 传给支付界面。
 */
public class PayParam implements Serializable {
    /** 币种 */
    public String currency;
    /** 汇率 */
    public float rate;
    /** 商品名称 */
    public String product_name;
    /** 价格（元） */
    public int amount;
    /** 开发者额外数据 */
    public String app_data;
    /** 是否可输入其他金额 */
    public boolean appmodes;
    /** 当前用户的邮箱 */
    public String user;
    /** 隐藏的支付渠道，逗号分隔 */
    public String hideChannel;
    /** 二维码支付开关，见 Constants.Keys.QR_CODE_OPEN_* */
    public String qrcodePay;
}
