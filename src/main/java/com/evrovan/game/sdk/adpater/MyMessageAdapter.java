/*
 * Shows the user's messages as a list, one row per MyMessageBean with title, content, formatted
 * creation time and a read-state icon. Tapping a row replaces the current fragment with that
 * message's detail through the hosting context, which must implement CallBackListener.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.utils.DateUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.bean.MyMessageBean;
import com.evrovan.game.sdk.usercenter.message.MessageDetailFragment;

import java.util.List;

/**
 * 用户消息 Adapter
 */
public class MyMessageAdapter extends RecyclerView.Adapter<MyMessageAdapter.MessageViewHolder> {

    private Context mContext;
    private List<MyMessageBean> messageList;


    private CallBackListener listener;

    public MyMessageAdapter(Context context, List<MyMessageBean> listData) {
        mContext = context;
        listener = (CallBackListener) context;
        messageList = listData;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent, so the layout_ attributes on the row's root view are not
        // applied.
        return new MessageViewHolder(View.inflate(mContext,  ResUtils.getLayoutId(mContext,"sogou_game_sdk_item_message_news"), null));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
            final MyMessageBean bean = messageList.get(position);
            // readFlag must be non-null because its equals check runs on every non-null bean; only
            // "0" counts as unread.
            if (bean!=null){
                holder.mMessageDes.setText(bean.content);
                holder.mMessageTitle.setText(bean.title);
                holder.mMessageTime.setText(DateUtil.format4y2m2dToString(bean.createTime));
                //判断读取状态
                if (bean.readFlag.equals("0")){//未读
                    holder.mMessageIcon.setImageResource(ResUtils.getDrawableId(mContext,"sogou_game_sdk_icon_message_new"));
                    // Binding marks the bean as read in memory, so the new-message icon shows only
                    // on the first bind; a later rebind of the same row shows the read icon.
                    bean.readFlag = "1";
                }else {//已读
                    holder.mMessageIcon.setImageResource(ResUtils.getDrawableId(mContext,"sogou_game_sdk_icon_message_read"));
                }

                holder.mMessageItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener!=null){
                            // The bean captured for this row goes to the detail fragment and
                            // already carries the readFlag changed during binding.
                            listener.onReplaceFragment(MessageDetailFragment.getInstance(bean));
                        }
                    }
                });

            }
    }


    @Override
    public int getItemCount() {
        // messageList must be non-null since its size is read directly; an empty list shows no
        // rows.
        return messageList.size();
    }

    /**
     * Holds the row's views, found by resource name once when the holder is created.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        private ImageView mMessageIcon;
        private TextView mMessageTitle;
        private TextView mMessageDes;
        private TextView mMessageTime;
        private RelativeLayout mMessageItem;

        public MessageViewHolder(View itemView) {
            super(itemView);
            mMessageItem = (RelativeLayout) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_message_item"));
            mMessageIcon = (ImageView) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_message_item_icon"));
            mMessageTitle = (TextView) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_message_item_name"));
            mMessageDes = (TextView) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_message_item_des"));
            mMessageTime = (TextView) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_message_item_time"));

        }
    }

}
