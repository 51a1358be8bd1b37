/*
 * Plain data holder with public fields and no logic or validation.
 */
package com.evrovan.game.user.bean;

/**
 * 支付前的用户检查结果（/api/v2/payment/userCheck），原样交给游戏
 */
public class GetUserCheckBean {
    public boolean pass;// 是否允许支付这个金额
    public String msg;// 不允许时给玩家的提示
}
