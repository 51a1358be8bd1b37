package com.evrovan.game.sdk.bean;

import java.io.Serializable;

/**
 * 我的消息实体类
 */
public class MyMessageBean implements Serializable {
    /**
     * Integer	消息id
     */
    public int id;
    /**
     * String	消息标题
     */
    public String title;
    /**
     *   消息内容
     */
    public String content;
    /**
     * String	创建时间时间戳
     */
    public String createTime;
    /**
     * String	发送时间时间戳
     */
    public String sendTime;
    /**
     * String	是否已读： 0：未读 1：已读
     */
    public String readFlag;
    /**
     * Every field except id is a string, including the timestamps and the read flag, so numeric
     * use needs parsing.
     */
    public String action;



}
