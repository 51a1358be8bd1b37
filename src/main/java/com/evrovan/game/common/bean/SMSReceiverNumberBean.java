/*
 * Pairs a target SMS number with the time it was fetched.
 */
package com.evrovan.game.common.bean;

public class SMSReceiverNumberBean {
    public String num; // 发送短信的目标号码

    public long currentTime; // 接收短信接口获取号码的时间
}
