/*
 * Lays out the home screen as one RecyclerView list: six fixed rows (user info, other info,
 * banner, recent activities, recommended games, rank title), then one row per entry of
 * mHomeBean.mRankGameList, then a footer. getItemViewType maps a position to its row type.
 * onCreateViewHolder builds the matching custom view, and HomeViewHolder keeps it in the one field
 * for that type. The bind methods then push the matching HomeBean data into it. The recommend view
 * is also kept on the adapter, so notifyDownloadStatusChanged can ask it to redraw a recommended
 * game whose download state changed.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.sdk.bean.HomeBean;
import com.evrovan.game.sdk.download.DownloadTask;
import com.evrovan.game.sdk.views.HomeActivitiesView;
import com.evrovan.game.sdk.views.HomeBannerView;
import com.evrovan.game.sdk.views.HomeFooterView;
import com.evrovan.game.sdk.views.HomeItemTitleView;
import com.evrovan.game.sdk.views.HomeOtherInfoView;
import com.evrovan.game.sdk.views.HomeRecommendView;
import com.evrovan.game.sdk.views.HomeRiseView;
import com.evrovan.game.sdk.views.HomeUserInfoView;

import java.util.List;

/**
 * 首页 Adapter
 */
public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HOME_HOME_INFO = 0;   //home 用户信息页
    private static final int HOME_OTHER_INFO = 1;   //其他信息页
    private static final int HOME_BANNER = 2;     //home banner页
    private static final int HOME_NEW_ACTIVITY = 3;     //new活动 页
    private static final int HOME_GAME_RECOMMEND = 4;     //recommend 游戏推荐 页
    private static final int HOME_RISE_NAME = 5;    //rise title 页
    private static final int HOME_RISE = 6;    //rise 游戏项页


    private static final int HOME_FOOT_INFO = 7;    //footer页

    /**
     * Counts the rows that exist whatever the rank list holds: the six fixed rows at positions 0
     * to 5 plus the footer.
     */
    private static final int ITEM_COUNT = 7;    //主页item数目

    private Context mContext;

    /**
     * Supplies every row's data; its mRankGameList must be non-null because the row count and the
     * type lookup call size() on it.
     */
    private HomeBean mHomeBean;
    private SwitchUserListener mSwitchUserListener;


    /**
     * Holds the recommend view made by the most recent onCreateViewHolder call for that type; it
     * stays null until that row has been created, and notifyDownloadStatusChanged checks for that.
     */
    private HomeRecommendView homeRecommendView;

    public HomePageAdapter(Context context, HomeBean homeBean, SwitchUserListener mSwitchUserListener) {
        this.mContext = context;
        this.mHomeBean = homeBean;
        this.mSwitchUserListener = mSwitchUserListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return HOME_HOME_INFO;
        }else if (position == 1){
            return HOME_OTHER_INFO;
        }else if (position == 2){
            return HOME_BANNER;
        }else if (position == 3){
            return HOME_NEW_ACTIVITY;
        }else if (position == 4){
            return HOME_GAME_RECOMMEND;
        }else if (position == 5){
            return HOME_RISE_NAME;
        }else if (position > 5 && position <= (5 + mHomeBean.mRankGameList.size())){
            return HOME_RISE;
        }else if (position == 6 + mHomeBean.mRankGameList.size()){
            return HOME_FOOT_INFO;
        }
        // Reached only for a position at or beyond getItemCount, such as 10 when n = 3.
        return -1;
    }

    @Override
    public int getItemCount() {
        // With n rank games the total is 7 + n, so the last position is 6 + n, which is the footer
        // position that getItemViewType tests.
        return ITEM_COUNT + mHomeBean.mRankGameList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type outside the eight handled below, such as the -1 from
        // getItemViewType.
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case HOME_HOME_INFO:
                holder = new HomeViewHolder(new HomeUserInfoView(mContext),viewType);
                break;
            case HOME_OTHER_INFO:
                holder = new HomeViewHolder(new HomeOtherInfoView(mContext,mSwitchUserListener),viewType);
                break;
            case HOME_BANNER:
                holder = new HomeViewHolder(new HomeBannerView(mContext),viewType);
                break;
            case HOME_NEW_ACTIVITY:
                holder = new HomeViewHolder(new HomeActivitiesView(mContext),viewType);
                break;
            case HOME_GAME_RECOMMEND:
                // Each creation overwrites the adapter's reference, so notifyDownloadStatusChanged
                // reaches only the newest recommend view.
                homeRecommendView = new HomeRecommendView(mContext);
                holder = new HomeViewHolder(homeRecommendView,viewType);
                break;
            case HOME_RISE_NAME:
                holder = new HomeViewHolder(new HomeItemTitleView(mContext),viewType);
                break;
            case HOME_RISE:
                holder = new HomeViewHolder(new HomeRiseView(mContext),viewType);
                break;
            case HOME_FOOT_INFO:
                holder = new HomeViewHolder(new HomeFooterView(mContext),viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,List<Object> payloads) {
        // An empty payload list means a full rebind; a non-empty one comes from a
        // notifyItemChanged call with a payload, and only rank rows react to it.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            switch (getItemViewType(position)) {
                case HOME_HOME_INFO:
                    break;
                case HOME_OTHER_INFO:
                    break;
                case HOME_BANNER:
                    break;
                case HOME_NEW_ACTIVITY:
                    break;
                case HOME_GAME_RECOMMEND:
                    break;
                case HOME_RISE_NAME:
                    break;
                case HOME_RISE://刷新游戏item
                    if (position > 5 && position <= (5 + mHomeBean.mRankGameList.size())) {
                        // Rank rows start at position 6, so position 6 reads index 0 of the rank
                        // list; the false flag separates this partial refresh from the full bind,
                        // which passes true.
                        GameBean gameBean = mHomeBean.mRankGameList.get(position - 6);
                        if (gameBean != null) {
                            ((HomeViewHolder) holder).homeRiseView.setData(gameBean,false);
                        }
                    }
                    break;
                case HOME_FOOT_INFO:
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each case reads the one view field that HomeViewHolder set for that type; the holder's
        // other view fields are null.
        switch (getItemViewType(position)){
            case HOME_HOME_INFO:
                ((HomeViewHolder)holder).homeUserInfoView.setData();
                break;
            case HOME_OTHER_INFO:
                ((HomeViewHolder)holder).homeOtherInfoView.checkMessage();
                break;
            case HOME_BANNER:
                ((HomeViewHolder)holder).homeBannerView.setData(mHomeBean.mBannerBean);
                break;
            case HOME_NEW_ACTIVITY:
                ((HomeViewHolder)holder).homeActivitiesView.setData(mHomeBean.mRecentList);
                break;
            case HOME_GAME_RECOMMEND:
                ((HomeViewHolder)holder).homeRecommendView.setData(mHomeBean.mNewGameList);
                break;
            case HOME_RISE_NAME:
                //没有数据
                break;
            case HOME_RISE:
                // The range check repeats the one in getItemViewType and keeps the list index,
                // position - 6, between 0 and n - 1.
                if (position > 5 && position <= (5 + mHomeBean.mRankGameList.size())){
                    GameBean gameBean = mHomeBean.mRankGameList.get(position - 6);
                    if (gameBean!=null){
                        ((HomeViewHolder)holder).homeRiseView.setData(gameBean,true);
                    }
                }
                break;
            case HOME_FOOT_INFO:
                break;
        }
    }

    /**
     * Wraps one home row view; the constructor casts the view to the class for its type, so the
     * type passed in must match the view built for it, or the cast throws ClassCastException.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {
        private HomeUserInfoView homeUserInfoView;
        private HomeOtherInfoView homeOtherInfoView;
        private HomeBannerView homeBannerView;
        private HomeActivitiesView homeActivitiesView;
        private HomeRecommendView homeRecommendView;
        private HomeRiseView homeRiseView;
        private HomeItemTitleView homeItemTitleView;
        private HomeFooterView homeFooterView;

        public HomeViewHolder(View itemView, int type) {
            super(itemView);
            //根据ViewType赋值
            switch (type){
                case HOME_HOME_INFO:
                    homeUserInfoView = (HomeUserInfoView)itemView;
                    break;
                case HOME_OTHER_INFO:
                    homeOtherInfoView = (HomeOtherInfoView)itemView;
                    break;
                case HOME_BANNER:
                    homeBannerView = (HomeBannerView)itemView;
                    break;
                case HOME_NEW_ACTIVITY:
                    homeActivitiesView = (HomeActivitiesView)itemView;
                    break;
                case HOME_GAME_RECOMMEND:
                    homeRecommendView = (HomeRecommendView)itemView;
                    break;
                case HOME_RISE_NAME:
                    homeItemTitleView = (HomeItemTitleView)itemView;
                    break;
                case HOME_RISE:
                    homeRiseView = (HomeRiseView)itemView;
                    break;
                case HOME_FOOT_INFO:
                    homeFooterView = (HomeFooterView)itemView;
                    break;
            }

        }
    }

    /**
     * Scans the recommended games for every entry whose appId matches the task's game and asks the
     * recommend view to redraw that index; TextUtils.equals treats two null ids as equal. Nothing
     * happens before the recommend row's view exists.
     */
    public void notifyDownloadStatusChanged(DownloadTask downloadTask) {
        for (int i=0; i<mHomeBean.mNewGameList.size(); i++) {
            if (TextUtils.equals(mHomeBean.mNewGameList.get(i).appId,downloadTask.mGameBean.appId) && homeRecommendView != null) {
                homeRecommendView.notifyItemChanged(i);
            }
        }
    }

}
