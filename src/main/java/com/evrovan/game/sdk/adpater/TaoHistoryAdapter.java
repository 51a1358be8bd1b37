/*
 * Lists the gift packs the user has obtained, one row per TaoHistoryBean: game icon, gift name, a
 * fixed tip, the expiry date highlighted in colour, and up to three gift codes, each with its own
 * copy button. Code rows are inflated into a LinearLayout inside the holder on every bind. Tapping
 * the game area logs a click event and opens the gift's detail page, built by getUrl, as a
 * WebFragment. That page is opened through the hosting context, which must implement
 * CallBackListener.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.DateUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.StringUtil;
import com.evrovan.game.sdk.bean.TaoHistoryBean;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserManager;

import java.util.List;

/**
 * 礼包历史Adapter
 */
public class TaoHistoryAdapter extends RecyclerView.Adapter<TaoHistoryAdapter.TaoHistoryHolder> {

    private Context mContext;
    private List<TaoHistoryBean> taoHistoryList;


    private CallBackListener listener;

    public TaoHistoryAdapter(Context context, List<TaoHistoryBean> listData) {
        mContext = context;
        listener = (CallBackListener) context;
        taoHistoryList = listData;
    }

    @Override
    public TaoHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaoHistoryHolder(View.inflate(mContext, ResUtils.getLayoutId(mContext,"sogou_game_sdk_item_tao_history"), null));
    }

    @Override
    public void onBindViewHolder(TaoHistoryHolder holder, int position) {
        final TaoHistoryBean bean = taoHistoryList.get(position);
        if (bean != null && bean.game != null){
            // The image loader fetches and shows the icon asynchronously in the holder's
            // ImageView.
            ImageLoader.getInstance().displayImage(bean.game.icon, holder.mIvIcon);
            //截止日期
            String deadLineTime = DateUtil.format4y2m2d(Long.parseLong(bean.expiredTime));
            // Only the date part of the label is coloured, using the colour resource looked up by
            // name.
            holder.mDeadLineTime.setText(StringUtil.highlightString(mContext,"截止日期 : " + deadLineTime,deadLineTime,ResUtils.getColorId(mContext,"sogou_game_sdk_color_ff8a00")));
            //礼包名称
            holder.mGameName.setText(bean.giftName);
            holder.mGameTip.setText("淘来的号要尽快用哦, 小心被人捷足先登~");
            //添加礼包码列表
            holder.mLlGameCode.removeAllViews();
            // The container is cleared before any code is added because holders are recycled.
            // Without that, a reused row would keep the previous gift's codes, also when this
            // gift has none.
            if (bean.giftCodeList != null && bean.giftCodeList.size() > 0){
                // Starts as the full list and is narrowed to a view of its first three codes, so a
                // pack with five codes shows codes 1 to 3; subList shares the backing list rather
                // than copying it.
                List<TaoHistoryBean.GiftCodeBean> replaceList = bean.giftCodeList;
                //只显示前3个礼包码
                if (bean.giftCodeList.size() > 3){
                    replaceList = bean.giftCodeList.subList(0,3);
                }
                for (final TaoHistoryBean.GiftCodeBean giftCodeBean : replaceList) {
                    // Each code gets a newly inflated child row with no parent, which is added to
                    // the code container at the end of the loop.
                    View view = LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_item_tao_history_child"), null);
                    TextView mGameCode = (TextView) view.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_tv_code"));
                    Button mButton = (Button) view.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_btn_copy"));
                    // The button style that follows depends on the gift's expiry, not on the code,
                    // so every code row of one gift gets the same state.
                    mGameCode.setText(giftCodeBean.giftCode);
                    //按钮样式
                    if (DateUtil.isExpireTime(Long.parseLong(bean.expiredTime))){
                        //过期
                        mButton.setText("已过期");
                        mButton.setEnabled(false);
                        mButton.setBackgroundResource(ResUtils.getDrawableId(mContext,"sogou_game_sdk_bt_gray"));
                    }else {
                        mButton.setText("复制");
                        mButton.setEnabled(true);
                        mButton.setBackgroundResource(ResUtils.getDrawableId(mContext,"sogou_game_sdk_bt_red"));
                        mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),"wodefuli","wodefuli_wodelibao_fuzhi","click",String.valueOf(bean.giftId));
                                GameUtils.copyCode(giftCodeBean.giftCode);
                            }
                        });
                    }

                    mButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameUtils.copyCode(giftCodeBean.giftCode);
                        }
                    });
                    holder.mLlGameCode.addView(view);
                }

            }

            // The listener captures this row's bean, so the logged giftId and the opened page
            // match the bound gift; a new listener is set on each bind.
            holder.mLlGameInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),"wodefuli","wodefuli_wodelibao_xiangqing","click",String.valueOf(bean.giftId));
                    if (listener != null){
                        listener.onAddFragment(WebFragment.newInstance("礼包详情", getUrl(bean),null));
                    }
                }
            });
        }

        }

    //单个礼包 webView 页面链接
    public static String getUrl(TaoHistoryBean taoHistoryBean) {
        // Builds the gift detail page address from the H5 base URL, the gift's id and the SDK
        // config values; it is static and needs only the bean.
        return NetworkConstants.URLs.API_H5_V2 + "welfare/detail.html?"
                + "type=gift"
                + "&giftId=" + taoHistoryBean.giftId
                + "&gid=" + GameSDKConfigs.GID
                + "&appid=" + GameSDKConfigs.APP_ID
                + "&sdk_version=" + GameSDKConfigs.SDK_VERSION
                + "&source=" + GameSDKConfigs.SOURCE_ID
                + "&from=zhuye";
    }

    @Override
    public int getItemCount() {
        // taoHistoryList must be non-null, since its size is read directly.
        return taoHistoryList.size();
    }

    /**
     * Holds the row's fixed views, found by resource name once; the code container mLlGameCode is
     * refilled on every bind.
     */
    public class TaoHistoryHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLlGameInfo;
        private ImageView mIvIcon;
        private TextView mGameName;
        private TextView mDeadLineTime;
        private TextView mGameTip;
        private LinearLayout mLlGameCode;

        public TaoHistoryHolder(View itemView) {
            super(itemView);
            mLlGameInfo = (LinearLayout) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_ll"));
            mIvIcon = (ImageView) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_game_icon"));
            mGameName = (TextView) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_game_name"));
            mDeadLineTime = (TextView) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_tv_deadline"));
            mGameTip = (TextView) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_tv_tip"));
            mLlGameCode = (LinearLayout) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_code_ll"));

        }
    }

}
