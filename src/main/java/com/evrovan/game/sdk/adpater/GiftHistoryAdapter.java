/*
 * Binds the gift-code history list. Each row shows the game icon, the gift name, the code and a
 * highlighted expiry date. For a gift that has not expired, the copy button records a click
 * statistic and copies the code. Tapping the game info records another statistic and asks the host
 * context, used as a CallBackListener, to open a WebFragment at the URL built by getUrl.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.evrovan.game.sdk.bean.GiftHistoryBean;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserManager;

import java.util.List;

public class GiftHistoryAdapter extends RecyclerView.Adapter<GiftHistoryAdapter.GiftHistoryHolder> {

    private Context mContext;
    private List<GiftHistoryBean> giftHistoryList;
    private CallBackListener listener;

    public GiftHistoryAdapter(Context context, List<GiftHistoryBean> listData) {
        mContext = context;
        // The context is cast unconditionally, so a context that does not implement
        // CallBackListener throws ClassCastException here.
        listener = (CallBackListener) context;
        giftHistoryList = listData;
    }

    @Override
    public GiftHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, ResUtils.getLayoutId(mContext, "sogou_game_sdk_item_gift_history"), null);
        return new GiftHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftHistoryHolder holder, int position) {
        final GiftHistoryBean bean = giftHistoryList.get(position);
        // A row whose bean or game is null is not bound at all.
        if (bean != null && bean.game != null) {
            ImageLoader.getInstance().displayImage(bean.game.icon, holder.mIvIcon);
            // expiredTime is parsed as a long, so a non-numeric value throws NumberFormatException
            // during the bind.
            String deadLineTime = DateUtil.format4y2m2d(Long.parseLong(bean.expiredTime));
            // Only the date part of the label is coloured, using the named colour resource.
            holder.mDeadLineTime.setText(StringUtil.highlightString(mContext, "截止日期 : " + deadLineTime, deadLineTime, ResUtils.getColorId(mContext, "sogou_game_sdk_color_ff8a00")));
            holder.mGameName.setText(bean.giftName);
            holder.mGameCode.setText(bean.giftCode);
            // An expired gift gets a disabled grey button. Disabled views don't receive clicks, so
            // a listener left from an earlier bind does not fire.
            if (bean.expired) {
                holder.mGiftCodeCopy.setText("已过期");
                holder.mGiftCodeCopy.setEnabled(false);
                holder.mGiftCodeCopy.setBackgroundResource(ResUtils.getDrawableId(mContext, "sogou_game_sdk_bt_gray"));
            } else {
                holder.mGiftCodeCopy.setText("复制");
                holder.mGiftCodeCopy.setEnabled(true);
                holder.mGiftCodeCopy.setBackgroundResource(ResUtils.getDrawableId(mContext, "sogou_game_sdk_bt_red"));
                // The statistic is sent before the copy, and it is tagged with this gift's id.
                holder.mGiftCodeCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                                "wodefuli", "wodefuli_wodelibao_fuzhi", "click", String.valueOf(bean.giftId));
                        GameUtils.copyCode(bean.giftCode);
                    }
                });
            }
            holder.mLlGameInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                            "wodefuli", "wodefuli_wodelibao_xiangqing", "click", String.valueOf(bean.giftId));
                    // This only guards against a null context, because any non-null context has
                    // already been cast.
                    if (listener != null) {
                        // The page title means "gift details".
                        listener.onAddFragment(WebFragment.newInstance("礼包详情", getUrl(bean), null));
                    }
                }
            });
        }
    }

    /**
     * 礼包详情链接
     */
    public static String getUrl(GiftHistoryBean giftHistoryBean) {
        // Query values are appended without URL encoding, so giftId and the config values must
        // already be URL-safe. The sdk_version parameter is GameSDKConfigs.SDK_VERSION.
        StringBuilder stringBuilder = new StringBuilder();
        // The path is appended directly, so API_H5_V2 must end with a slash. For giftId 42, the
        // result is base +
        // "welfare/detail.html?type=gift&giftId=42&gid=…&appid=…&sdk_version=…&source=…&from=zhuye".
        stringBuilder.append(NetworkConstants.URLs.API_H5_V2);
        stringBuilder.append("welfare/detail.html?");
        stringBuilder.append("type=gift");
        stringBuilder.append("&");
        stringBuilder.append("giftId=");
        stringBuilder.append(giftHistoryBean.giftId);
        stringBuilder.append("&");
        stringBuilder.append("gid=");
        stringBuilder.append(GameSDKConfigs.GID);
        stringBuilder.append("&");
        stringBuilder.append("appid=");
        stringBuilder.append(GameSDKConfigs.APP_ID);
        stringBuilder.append("&");
        stringBuilder.append("sdk_version=");
        stringBuilder.append(GameSDKConfigs.SDK_VERSION);
        stringBuilder.append("&");
        stringBuilder.append("source=");
        stringBuilder.append(GameSDKConfigs.SOURCE_ID);
        stringBuilder.append("&from=zhuye");
        return stringBuilder.toString();
    }

    @Override
    public int getItemCount() {
        return giftHistoryList.size();
    }

    /**
     * An inner class, so the constructor can resolve view ids through the adapter's mContext.
     */
    public class GiftHistoryHolder extends RecyclerView.ViewHolder {

        private ImageView mIvIcon;
        private TextView mGameName;
        private TextView mDeadLineTime;
        private TextView mGameTip;
        private TextView mGameCode;
        private LinearLayout mLlGameInfo;
        private Button mGiftCodeCopy;

        public GiftHistoryHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_game_icon"));
            mGameName = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_game_name"));
            mDeadLineTime = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_tv_deadline"));
            mGameTip = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_tv_tip"));
            mGameCode = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_tv_code"));
            mLlGameInfo = (LinearLayout) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_info"));
            mGiftCodeCopy = (Button) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_btn_copy"));

        }
    }

}
