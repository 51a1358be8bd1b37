/*
 * Full-width title row for a RecyclerView; it inflates a fixed layout and carries no data or click
 * handling.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrovan.game.common.utils.ResUtils;

/**
 * 首页爆升榜标题
 */
public class HomeItemTitleView extends LinearLayout {

    public HomeItemTitleView(Context context) {
        super(context);
        // Width matches the list and height wraps the inflated content.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, ResUtils.getLayoutId(context, "sogou_game_sdk_home_item_title"), this);
    }
}
