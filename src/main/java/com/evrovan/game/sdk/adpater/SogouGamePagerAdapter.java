/*
 * Feeds a view pager from a list of titles: the page count and the tab labels both come from that
 * one list. The list is kept by reference, not copied, so any change to it must be followed by
 * notifyDataSetChanged.
 */
package com.evrovan.game.sdk.adpater;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 用户中心的分页 Adapter：页数和标签文字来自 titles，页面由子类的 getItem 创建。
 * 调用方传入的是 Activity 的 FragmentManager，所以每次都由 getItem 新建页面（State 版本），
 * 再次进入页面时不会复用上一次留下的旧页面。
 */
public abstract class SogouGamePagerAdapter extends FragmentStatePagerAdapter {

    private List<String> mTitles;

    public SogouGamePagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
