/*
 * Serializable record of a gift package with its game summary and a list of gift codes, where the
 * claim-history bean holds a single code. It has public fields only, with no logic or defaults.
 */
package com.evrovan.game.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class TaoHistoryBean implements Serializable {
    /**
     * 礼包ID
     */
    public int giftId;
    public int gid;
    public int uid;
    /**
     * 有效期
     */
    public String expiredTime;
    /**
     * 礼包名字
     */
    public String giftName;
    /**
     * 游戏ID
     */
    public String appId;
    public String createTime;
    /**
     * 平台
     */
    public String platform;

    public GameBean game;
    /**
     * Each entry wraps one code. Both nested classes implement Serializable, so a filled game and
     * code list serialize with the bean, provided the List implementation is serializable too.
     */
    public List<GiftCodeBean> giftCodeList;


    public static class GameBean implements Serializable {
        /**
         * ID
         */
        public String appId;
        /**
         * 包名
         */
        public String packageName;
        /**
         * 游戏名字
         */
        public String name;
        /**
         * 图片
         */
        public String icon;
    }

    public static class GiftCodeBean implements Serializable {
        /**
         * String	礼品码
         */
        public String giftCode;

    }


}
