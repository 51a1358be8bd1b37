/*
 * Fills a list of recommended games from a list of GameBean, one inflated row per game with icon,
 * name, a type-and-size line and a download button. A full bind sets the text and icon and wires
 * two clicks. The download button logs a click event and hands the game to DownloadManager. The
 * row logs an event and opens the game's detail page as a WebFragment through the host's
 * CallBackListener. A bind with a payload only refreshes the download button's state.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.sdk.views.DownloadProgressButton;
import com.evrovan.game.user.UserManager;

import java.util.List;

/**
 * 首页推荐游戏 Adapter
 */
public class HomeRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<GameBean> mGameList;



    private CallBackListener listener;

    public HomeRecommendAdapter(Context mContext, List<GameBean> gameList) {
        this.mContext = mContext;
        // The context must implement CallBackListener; any other context makes this cast throw
        // ClassCastException when the adapter is built.
        this.listener = (CallBackListener)mContext;
        this.mGameList = gameList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the parent's layout
        // params while RecyclerView adds the row itself.
        return new RecommendViewHolder(LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId(mContext,"sogou_game_sdk_home_recommend_item_child"), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mGameList != null){
            // Name, detail, icon, button state and both listeners are set on every full bind,
            // because a recycled holder still shows the previous game's values until they are
            // replaced.
            final GameBean gameBean = mGameList.get(position);
            if (gameBean!=null){
                ((RecommendViewHolder)holder).mTvGameName.setText(gameBean.name);
                ((RecommendViewHolder)holder).mTvGameDetail.setText(getSize(gameBean));
                ImageLoader.getInstance().displayImage(gameBean.icon, ((RecommendViewHolder)holder).mIvGameView);
                ((RecommendViewHolder)holder).mBtnGameDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),"zhuye","zhuye_xinyoulijian_xiazai","click",gameBean.appId);
                        DownloadManager.getInstance().clickGameDownload(gameBean);
                    }
                });
                //设置游戏状态
                ((RecommendViewHolder)holder).mBtnGameDownload.updateTaskState(gameBean);
                ((RecommendViewHolder)holder).mRlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),"zhuye","zhuye_xinyoulijian_xiangqing","click","");
                        listener.onAddFragment(WebFragment.newInstance("游戏详情", GameUtils.getUrl(gameBean),null));

                    }
                });

            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // A non-empty payload only updates the download button, so name, icon, detail text and
            // click listeners keep what the last full bind set.
            final GameBean gameBean = mGameList.get(position);
            ((RecommendViewHolder)holder).mBtnGameDownload.updateTaskState(gameBean);
        }
    }

    //拼接文字
    private String getSize(GameBean gameBean){

        // Builds the detail line as the type, a bar, then the size in megabytes followed by M; an
        // unknown type leaves the part before the bar empty, giving for example "|50.0M".
        String type = "";
        //游戏类别
        if (gameBean.type == 1){
            type = "网游";
        }else if (gameBean.type == 2){
            type = "单机";
        }else if (gameBean.type == 3){
            type = "h5";
        }
        //游戏大小
        float size = gameBean.size;
        // gameBean.size is in bytes and only positive values are converted to MB. Zero or negative
        // values fall through to the two-decimal branch unchanged.
        if (size > 0){
            size = size / 1024 / 1024;
        }
        // Precision shrinks as the value grows. At 100 MB or more the fraction is cut off, but
        // size stays a float, so 157286400 bytes gives 150.0 MB and the text 150.0M. Between 10
        // and 100 MB, such as 20971520 bytes, one decimal is kept, and below 10 MB two are kept.
        if (size >= 100){
            size = (int)size;
        }else if (size >= 10){
            //保留1位小数
            size = GameUtils.saveFloatScale(size,1);
        }else {
            //保留2位小数
            size = GameUtils.saveFloatScale(size,2);
        }
        return type + "|" + size+"M";
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since its size is read directly
        // here.
        return mGameList.size();
    }

    /**
     * Looks up the row's views by resource name through ResUtils once per holder, so later binds
     * reuse them.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvGameView;
        private TextView mTvGameName;
        private TextView mTvGameDetail;
        private DownloadProgressButton mBtnGameDownload;
        private RelativeLayout mRlItem;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            mRlItem = (RelativeLayout)itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_recommend_item"));
            mIvGameView = (ImageView) itemView.findViewById(ResUtils.getId(mContext,"recommend_item_game_image"));
            mTvGameName = (TextView) itemView.findViewById(ResUtils.getId(mContext,"recommend_item_game_name"));
            mTvGameDetail = (TextView) itemView.findViewById(ResUtils.getId(mContext,"recommend_item_game_detail"));
            mBtnGameDownload = (DownloadProgressButton) itemView.findViewById(ResUtils.getId(mContext,"rise_item_game_recommend_download"));

        }
    }

}
