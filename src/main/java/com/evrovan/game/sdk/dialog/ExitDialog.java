/*
 * Shows the exit-time ad dialog. On creation it loads the current user, reports an ads_show event,
 * and then shows one of two images: the ad image from the AdBean, or a default drawable when there
 * is no ad. Tapping the ad image dismisses the dialog and opens the ad's url in the web view
 * activity. The quit button dismisses the dialog and then calls the subclass's exit(). Back,
 * cancel and outside touches each report their own event and only dismiss. Subclasses decide what
 * quitting actually does.
 */
package com.evrovan.game.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrovan.game.common.base.BaseAlertDialog;
import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.activity.SogouWebViewActivity;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

public abstract class ExitDialog extends BaseAlertDialog {

    private ImageView mAdImageView;
    private Button mQuitBtn;
    private AdBean adBean;
    /**
     * Package-private and filled in only by initData, so it is null before onCreate has run;
     * CommonUtil.getHostId receives whatever value it holds.
     */
    UserInfo userInfo;

    /**
     * Calling dismiss() instead of the default cancel() keeps the cancel listener from firing, so
     * a back press is counted once, as ads_back_return, and not also as ads_cancel_return.
     */
    @Override
    public void onBackPressed() {
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "ads",
                "ads_back_return");
        dismiss();
    }

    public ExitDialog(Context context, AdBean adBean) {
        // The dialog style is resolved by name at runtime through ResUtils, not through a
        // generated R constant.
        super(context, ResUtils.getStyleId(context, "sogou_game_sdk_exit_dialog"));
        this.mContext = context;
        this.adBean = adBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizing runs before the layout is inflated, using a 0.9 fraction that depends on the
        // current orientation.
        setSquareSize(0.9F, isLandScape());
        init();
        initData();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied on every focus change so the size follows rotation or other window changes
        // after creation.
        setSquareSize(0.9F, isLandScape());
    }

    /**
     * 初始化UI
     */
    private void init() {
        // A touch outside cancels the dialog, which goes through the cancel listener set in
        // initData and reports ads_cancel_return.
        this.setCanceledOnTouchOutside(true);
        super.setContentView(
                ResUtils.getLayoutId(mContext, "sogou_game_sdk_exit_dialog"));
        // Views are looked up on the decor view, so this must come after setContentView or the
        // lookups return null.
        View view = this.getWindow().getDecorView();
        mAdImageView = (ImageView) view.findViewById(
                ResUtils.getId(mContext, "sogou_game_sdk_iv_image"));
        mQuitBtn = (Button) view.findViewById(
                ResUtils.getId(mContext, "sogou_game_sdk_btn_quit"));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        userInfo = UserManager.getInstance().getUserInfo();
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "ads",
                "ads_show");
        // Falls back to the default drawable when the ad or its image url is missing. The event
        // suffix comes from the stored "ads_error_event" preference. The default image gets no
        // click listener, so tapping it does nothing.
        if (adBean == null || TextUtils.isEmpty(adBean.img)) {
            String event = SPUtils.getInstance().getString("ads_error_event");
            PVManager.getInstance().sendPbRequest(
                    CommonUtil.getHostId(userInfo), "ads", "ads_select_default_" + event);
            mAdImageView.setImageResource(ResUtils.getDrawableId(mContext,
                    "sogou_game_sdk_ads_default_icon"));//默认图
        } else {
            ImageLoader.getInstance().displayImage(adBean.img, mAdImageView);
            //设置点击事件
            mAdImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Unlike the other events, this one sends the raw user id, or an empty string
                    // when there is no user, rather than CommonUtil.getHostId.
                    PVManager.getInstance().sendPbRequest(userInfo != null ? String.valueOf(userInfo.getUserId()) : "", "tuitan", "tuitan_tupian", "click", "");
                    // No FLAG_ACTIVITY_NEW_TASK is added here, unlike StartAdDialog, so starting
                    // the activity relies on mContext being an Activity.
                    Intent intent = new Intent(mContext, SogouWebViewActivity.class);
                    intent.putExtra(SogouWebViewActivity.WEB_NAME, adBean.title);
                    intent.putExtra(SogouWebViewActivity.WEB_URL, adBean.url);
                    mContext.startActivity(intent);
                }
            });
        }

        //dialog消失监听事件
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "ads",
                        "ads_cancel_return");
                dismiss();
            }
        });

        //退出游戏主动发送事件
        mQuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo),
                        "tuitan", "tuitan_tuichu", "click", "");
                // The dialog is dismissed before exit() runs, so it is not left showing while the
                // subclass tears things down.
                dismiss();
                exit();
            }
        });
    }

    /**
     * Called only from the quit button, and always after the dialog has been dismissed.
     */
    public abstract void exit();
}
