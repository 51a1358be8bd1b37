package com.evrovan.game.sdk.bean;

import java.io.Serializable;

/**
 * 最新活动（/api/v2/activity/recent 的一项）
 */
public class RecentBean implements Serializable {
    /**
     * 活动标题
     */
    public String title;
    /**
     * 活动详情页url
     */
    public String url;
    /**
     * 开始时间（毫秒）
     */
    public long beginTime;
}
