/*
 * Shows a horizontal RecyclerView of recommended games inside a LinearLayout row that itself sits
 * in an outer RecyclerView. setData builds the adapter from the first list and later calls only
 * redraw it. notifyItemChanged passes a "download" payload so that only the download part of one
 * item is rebound.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.adpater.HomeRecommendAdapter;

import java.util.List;

/**
 * 首页新游推荐：横向列表，每个游戏可看详情或下载
 */
public class HomeRecommendView extends LinearLayout {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private HomeRecommendAdapter mAdapter;

    public HomeRecommendView(Context context) {
        super(context);
        mContext = context;
        // Uses RecyclerView.LayoutParams because this view is an item of an outer list: full
        // width, height from its content.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, ResUtils.getLayoutId(context, "sogou_game_sdk_home_recommend"), this);
        mRecyclerView = (RecyclerView) findViewById(ResUtils.getId(context, "sogou_game_sdk_home_recommend_recyclerView"));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setData(List<GameBean> list) {
        // The first call creates the adapter from list; later calls keep that adapter and call
        // notifyDataSetChanged on it.
        if (mAdapter == null) {
            mAdapter = new HomeRecommendAdapter(mContext, list);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 只刷新该游戏的下载按钮
     */
    public void notifyItemChanged(int position) {
        // Calls made before the first setData are ignored, since there is no adapter yet.
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position, "download");
        }
    }
}
