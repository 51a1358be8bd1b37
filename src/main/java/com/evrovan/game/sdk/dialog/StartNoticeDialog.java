/*
 * Shows a notice that the user cannot cancel. It has a title and scrollable content taken from the
 * AdBean. Its height is picked from the content's length: 0.5 of the screen for long text, 0.315
 * for short text. An OK button reports gonggao_dismiss and closes the dialog. The gonggao_show
 * event is sent while the UI is built.
 */
package com.evrovan.game.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseAlertDialog;
import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

public class StartNoticeDialog extends BaseAlertDialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mContent;
    private Button mButton;
    private AdBean adBean;
    /**
     * Character count of the notice content. It stays 0 when adBean is null, which gives the short
     * height.
     */
    private int length;
    private UserInfo userInfo;

    public StartNoticeDialog(Context context, AdBean adBean) {
        super(context);
        this.adBean = adBean;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user must be loaded before init, because init reports gonggao_show with this user's
        // host id.
        userInfo = UserManager.getInstance().getUserInfo();
        init();
        initData();
        // Sizing runs after initData because length is set there. For example, 60 characters give
        // a 0.9 × 0.5 window and 30 characters give 0.9 × 0.315.
        if (length > 54) {
            setSameSize(0.9F, 0.5F, isLandScape());
        } else {
            setSameSize(0.9F, 0.315F, isLandScape());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Size is recomputed on every focus change, so the window keeps its proportions after
        // rotation.
        if (length > 44) {
            setSameSize(0.9F, 0.5F, isLandScape());
        } else {
            setSameSize(0.9F, 0.315F, isLandScape());
        }
    }

    /**
     * 初始化UI
     */
    private void init() {
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        super.setContentView(ResUtils.getLayoutId(getContext(), "sogou_game_sdk_dialog_start_notice"));
        View view = this.getWindow().getDecorView();

        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "gonggao", "gonggao_show");
        mTvTitle = (TextView) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_tv_title"));
        mContent = (TextView) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_tv_content"));
        // ScrollingMovementMethod lets content that is too long for the fixed-height window scroll
        // inside the TextView.
        mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mButton = (Button) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_dialog_btn_ok"));
        mButton.setOnClickListener(StartNoticeDialog.this);
    }

    private void initData() {
        if (adBean != null) {
            // Both length and the texts are set here, before onCreate picks the window height.
            length = adBean.content.length();
            mTvTitle.setText(adBean.title);
            mContent.setText(adBean.content);
        }
    }

    @Override
    public void onClick(View view) {
        // The OK button is the only way to close the dialog, since it cannot be cancelled.
        if (view.getId() == ResUtils.getId(getContext(), "sogou_game_sdk_dialog_btn_ok")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "gonggao", "gonggao_dismiss");
            dismiss();
        }
    }
}
