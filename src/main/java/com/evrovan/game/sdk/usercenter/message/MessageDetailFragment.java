/*
 * Shows one message whose bean travels in the fragment arguments: getInstance stores it, and
 * onCreateView reads it back and fills in the title, formatted date and content. The back and
 * close buttons in the title bar forward to the host's CallBackListener, which is fetched in
 * onCreate.
 */
package com.evrovan.game.sdk.usercenter.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.utils.DateUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.bean.MyMessageBean;

/**
 * 消息详情：标题、日期和内容
 */
public class MessageDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Arguments key shared by getInstance and onCreateView.
     */
    private static final String KEY_MESSAGE = "message";
    private CallBackListener mCallBackListener;

    public static MessageDetailFragment getInstance(MyMessageBean bean) {
        MessageDetailFragment fragment = new MessageDetailFragment();
        Bundle bundle = new Bundle();
        // Arguments survive fragment recreation, so the message is still there when the view is
        // rebuilt; this requires MyMessageBean to be Serializable.
        bundle.putSerializable(KEY_MESSAGE, bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this is null, onClick ignores every click.
        mCallBackListener = getActivityCallback(CallBackListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_message_detail"), container, false);
        ((TextView) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_content"))).setText("消息详情");
        root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back")).setOnClickListener(this);
        root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close")).setOnClickListener(this);
        MyMessageBean bean = (MyMessageBean) getArguments().getSerializable(KEY_MESSAGE);
        ((TextView) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_message_detail_title"))).setText(bean.title);
        ((TextView) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_message_detail_time"))).setText(DateUtil.format4y2m2dToString(bean.createTime));
        ((TextView) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_message_detail_content"))).setText(bean.content);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (mCallBackListener == null) {
            return;
        }
        // Ids are looked up through ResUtils at run time rather than being compile-time constants,
        // so an if chain is used instead of a switch.
        if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back")) {
            mCallBackListener.onBackPress();
        } else if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close")) {
            mCallBackListener.onFinish();
        }
    }
}
