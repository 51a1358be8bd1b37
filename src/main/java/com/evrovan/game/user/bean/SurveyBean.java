/*
 * Serializable holder for a user's survey fields from the server; UserSurveyManager copies several
 * of them into preferences.
 */
package com.evrovan.game.user.bean;

import java.io.Serializable;

public class SurveyBean implements Serializable {
    public boolean authed;//bool，是否有真实姓名
    public int msgCount;//消息未读数
    public String portrait;//头像
    public String birthday;//生日
    public String secMobile;//登录手机号
    public String messageContent;//有没有新消息内容
    public String messageTitle;//有没有新消息标题
    public int quanCount;
    public int scoinCount;

}
