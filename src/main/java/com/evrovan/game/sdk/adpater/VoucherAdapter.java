/*
 * Binds a list of voucher beans into RecyclerView rows, and looks up every layout, view id,
 * drawable and color by name through ResUtils at runtime. Each holder finds its views once.
 * onBindViewHolder checks the expiry time first: an expired voucher gets a gray style and the
 * expired label. Otherwise the row gets a red style and a label chosen by the bean's flag. It then
 * fills in the amount, name, spending threshold and formatted deadline.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.game.common.utils.DateUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.bean.VoucherBean;

import java.util.List;

/**
 * @Package: com.evrovan.game.sdk.adpater
 */
public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherHolder> {

    private Context mContext;
    /**
     * Stored as passed in, with no copy; getItemCount calls size on it, so it must not be null.
     */
    private List<VoucherBean> voucherList;

    public VoucherAdapter(Context context, List<VoucherBean> listData) {
        mContext = context;
        voucherList = listData;
    }

    @Override
    public VoucherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoucherHolder(View.inflate(mContext, ResUtils.getLayoutId(mContext, "sogou_game_sdk_item_voucher"), null));
    }

    @Override
    public void onBindViewHolder(VoucherHolder holder, int position) {

        // These defaults are overwritten on both branches whenever the bean is non-null.
        String flag = "";
        Drawable topDrawable = null;
        Drawable centerDrawable = null;
        int flagColor = 0;

        VoucherBean bean = voucherList.get(position);
        if (bean != null) {
            // Expiry wins over the flag: a voucher past its expiry time with flag 1 still shows
            // "已过期" (expired) in gray, not "已使用" (used).
            if (DateUtil.isExpireTime(bean.expireTime)) {
                flag = "已过期";
                topDrawable = mContext.getResources().getDrawable(ResUtils.getDrawableId(mContext, "sogou_game_sdk_shape_voucher_gray_top_bg"));
                centerDrawable = mContext.getResources().getDrawable(ResUtils.getDrawableId(mContext, "sogou_game_sdk_voucher_bg_gray_center"));
                flagColor = mContext.getResources().getColor(ResUtils.getColorId(mContext, "sogou_game_sdk_color_888888"));
            }else {
                topDrawable = mContext.getResources().getDrawable(ResUtils.getDrawableId(mContext, "sogou_game_sdk_shape_voucher_red_top_bg"));
                centerDrawable = mContext.getResources().getDrawable(ResUtils.getDrawableId(mContext, "sogou_game_sdk_voucher_bg_red_center"));
                flagColor = mContext.getResources().getColor(ResUtils.getColorId(mContext, "sogou_game_sdk_color_ff5359"));
                // Only flag 0 counts as available ("可用"); any other value, such as 1 or -1, shows
                // "已使用" (used).
                if (bean.flag == 0) {
                    flag = "可用";
                }else{
                    flag = "已使用";
                }
            }

            holder.mTopBg.setBackgroundDrawable(topDrawable);
            holder.mCenterBg.setBackgroundDrawable(centerDrawable);
            holder.mTvFlag.setTextColor(flagColor);
            holder.mTvFlag.setText(flag);
            holder.mTvAmount.setText(bean.amount);
            // The deadline label is a fixed prefix followed by the expiry time as formatted by
            // DateUtil.format4y2m2dhm.
            holder.mTvExpireTime.setText("截止日期 : " + DateUtil.format4y2m2dhm(bean.expireTime));
            holder.mTvName.setText(bean.quanDes);
            // Builds the threshold text from condAmount; for example, condAmount 50 gives
            // "满50元可使用", meaning usable once spending reaches 50.
            holder.mTvTip.setText("满" + bean.condAmount + "元可使用");
        }

    }

    @Override
    public int getItemCount() {
        return voucherList.size();
    }

    /**
     * A non-static inner class, so the constructor can use the adapter's mContext to resolve view
     * ids by name.
     */
    public class VoucherHolder extends RecyclerView.ViewHolder {
        private LinearLayout mTopBg;
        private LinearLayout mCenterBg;
        private TextView mTvName;
        private TextView mTvTip;
        private TextView mTvAmount;
        private TextView mTvFlag;
        private TextView mTvExpireTime;

        public VoucherHolder(View itemView) {
            super(itemView);

            // findViewById returns null when a named id is absent from the item layout, and
            // binding would then throw on that field.
            mTopBg = (LinearLayout) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_ll_coupon_bg_top"));
            mCenterBg = (LinearLayout) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_ll_coupon_bg_center"));
            mTvName = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_coupon_name"));
            mTvTip = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_coupon_tip"));
            mTvAmount = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_coupon_amount"));
            mTvFlag = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_coupon_flag"));
            mTvExpireTime = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_coupon_expire_time"));

        }
    }
}
