package com.evrovan.game.user.bean;

/**
 * 支付前的用户检查结果（/api/v2/payment/userCheck），原样交给游戏
 */
public class GetUserCheckBean {
}
