/*
 * Plain data holder: a password-set flag and a balance, read directly through public fields.
 */
package com.evrovan.game.pay.bean;

/**
 * S豆信息：是否已设置支付密码，以及余额。
 */
public class ScoinMessBean {
    public boolean pwd;
    public int scoinCount;
}
