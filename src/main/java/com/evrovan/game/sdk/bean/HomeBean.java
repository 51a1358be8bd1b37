/*
 * Mutable holder shared by reference between HomeFragment and its adapter. The three lists are
 * created empty here, while the banner stays null until it is loaded.
 */
package com.evrovan.game.sdk.bean;

import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.bean.GameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据：banner、最新活动、新游推荐和爆升榜。HomeFragment 填充，HomePageAdapter 读取；
 * 列表始终非空，刷新时就地替换内容。
 */
public class HomeBean {
    public AdBean mBannerBean;
    public List<RecentBean> mRecentList = new ArrayList<>();
    public List<GameBean> mNewGameList = new ArrayList<>();
    public List<GameBean> mRankGameList = new ArrayList<>();
}
