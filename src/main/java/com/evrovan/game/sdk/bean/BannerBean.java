/*
 * Serializable data holder for one banner entry, used for both a horizontal banner and a
 * floating-icon ad. Both type and pushType use 1 for a banner and 2 for a floating icon. The title
 * and content fields apply only to banners.
 */
package com.evrovan.game.sdk.bean;

import java.io.Serializable;

/**
 * Banner(横幅banner的json，悬浮banner的json)
 */
public class BannerBean implements Serializable {
    public String id;
    public String img;
    /**
     * 跳转的url或者包名
     */
    public String url;

    /**
     * @comment 1:横幅广告   2:悬浮图标广告
     */
    public int type;

    /**
     * 生效开始时间
     */
    public long beginTime;

    /**
     * 生效结束时间
     */
    public long endTime;

    /**
     * String	文案描述
     */
    public String tip;

    /**
     * 横幅为：1
     * 其余的为悬浮图标：2
     */
    public int pushType;

    /**
     * 以上为悬浮广告参数
     * ---------------------------------------------//
     * 以下为横幅广告参数
     */

    public String title;
    public String content;
}
