/*
 * Shows a launch ad poster that the user cannot cancel. It closes only through the close icon or
 * by tapping the poster. Both taps report a click event and dismiss the dialog. A poster tap also
 * opens the ad's title and url in the web view activity in a new task.
 */
package com.evrovan.game.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrovan.game.common.base.BaseAlertDialog;
import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.activity.SogouWebViewActivity;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

public class StartAdDialog extends BaseAlertDialog implements View.OnClickListener {
    private ImageView mPicture;
    private AdBean adBean;
    private ImageView mClosed;
    /**
     * Loaded in init and used only as the host id for click events.
     */
    private UserInfo userInfo;

    public StartAdDialog(Context context, AdBean adBean) {
        super(context);
        this.adBean = adBean;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSquareSize(0.9F, isLandScape());
        init();
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setSquareSize(0.9F, isLandScape());
    }

    private void init() {
        userInfo = UserManager.getInstance().getUserInfo();
        // Back and outside touches are both disabled, so onClick is the only way the dialog goes
        // away.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        super.setContentView(ResUtils.getLayoutId(getContext(), "sogou_game_sdk_dialog_start_ad"));
        View view = this.getWindow().getDecorView();
        mPicture = (ImageView) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_iv_poster"));
        mClosed = (ImageView) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_iv_close"));
        // The dialog is the listener for both views, and onClick tells them apart by id.
        mPicture.setOnClickListener(StartAdDialog.this);
        mClosed.setOnClickListener(StartAdDialog.this);
    }

    private void initData() {
        // With a null adBean the poster stays empty and only the close icon has a useful effect.
        if (adBean != null) {
            ImageLoader.getInstance().displayImage(adBean.img, mPicture);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on every click and compared with the clicked view's
        // id.
        if (v.getId() == ResUtils.getId(getContext(), "sogou_game_sdk_iv_close")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "guanggao", "guanggao_guanbi", "click", "");
            dismiss();
        } else if (v.getId() == ResUtils.getId(getContext(), "sogou_game_sdk_iv_poster")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "guanggao", "guanggao_tupian", "click", "");
            dismiss();
            Intent intent = new Intent(mContext, SogouWebViewActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the web activity start even when mContext is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(SogouWebViewActivity.WEB_NAME, adBean.title);
            intent.putExtra(SogouWebViewActivity.WEB_URL, adBean.url);
            mContext.startActivity(intent);
        }

    }
}
