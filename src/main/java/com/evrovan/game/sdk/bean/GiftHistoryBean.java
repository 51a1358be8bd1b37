/*
 * Serializable record of one gift-package claim: the gift code, the expiry text, an expired flag
 * and a nested game summary. It has public fields and no logic, so the code that fills it decides
 * which fields may be null.
 */
package com.evrovan.game.sdk.bean;

import java.io.Serializable;

public class GiftHistoryBean implements Serializable {

    /**
     * 礼包ID
     */
    public int giftId;
    public int gid;
    public int id;
    public int uid;

    /**
     * 礼包类型：1批量导入型，2实时领取型
     */
    public int giftType;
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
     * 是否过期
     */
    public boolean expired;
    /**
     * 手机号
     */
    public String mobile;
    /**
     * 平台
     */
    public String platform;
    /**
     * 礼品码
     */
    public String giftCode;

    public GameBean game;


    /**
     * A Serializable nested class, because a non-null game is serialized along with the outer
     * bean; otherwise serialization throws NotSerializableException.
     */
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

}
