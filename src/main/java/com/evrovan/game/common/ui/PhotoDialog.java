/*
 * Shows a bottom-anchored dialog with select-photo, take-photo and cancel entries. The callback is
 * looked up in onCreate through getDialogListener, clicks are routed by comparing the clicked
 * view's id with ids resolved by resource name, and every entry dismisses the dialog after any
 * callback runs.
 */
package com.evrovan.game.common.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseDialogFragment;
import com.evrovan.game.common.utils.ResUtils;

public class PhotoDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView mSelectPhoto;
    private TextView mTakePhoto;
    private TextView mCancelPhoto;

    private PhotoDialogCallback mPhotoDialogCallback;

    public static PhotoDialog getInstance() {
        return new PhotoDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback may end up null; onClick then only dismisses.
        mPhotoDialogCallback = getDialogListener(PhotoDialogCallback.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment places the returned view itself.
        View view = inflater.inflate(ResUtils.getLayoutId(mActivity, "sogou_game_sdk_photo_view_dialog"), container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mSelectPhoto = (TextView) view.findViewById(ResUtils.getId(mActivity, "sogou_game_sdk_photo_select_tv"));
        mTakePhoto = (TextView) view.findViewById(ResUtils.getId(mActivity, "sogou_game_sdk_photo_take_tv"));
        mCancelPhoto = (TextView) view.findViewById(ResUtils.getId(mActivity, "sogou_game_sdk_photo_cancel_tv"));

        // All three entries share onClick, which tells them apart by view id.
        mSelectPhoto.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
        mCancelPhoto.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The transparent background lets only the inflated layout show at the bottom of the
            // screen.
            window.setBackgroundDrawableResource(ResUtils.getColorId(mActivity, "sogou_game_sdk_transparent"));
            window.setAttributes(wlp);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name at runtime through ResUtils, so an if-else chain is used
        // instead of a switch on constants.
        if (v.getId() == ResUtils.getId(mActivity, "sogou_game_sdk_photo_select_tv")) {
            if (mPhotoDialogCallback != null) {
                mPhotoDialogCallback.selectPhotoListener();
            }
            dismiss();
        } else if (v.getId() == ResUtils.getId(mActivity, "sogou_game_sdk_photo_take_tv")) {
            if (mPhotoDialogCallback != null) {
                mPhotoDialogCallback.openCameraListener();
            }
            dismiss();
        } else if (v.getId() == ResUtils.getId(mActivity, "sogou_game_sdk_photo_cancel_tv")) {
            dismiss();
        }
    }

    /**
     * Implemented by whatever listener getDialogListener returns; each method is called once per
     * matching click, just before the dialog is dismissed.
     */
    public interface PhotoDialogCallback {

        void selectPhotoListener();

        void openCameraListener();
    }
}
