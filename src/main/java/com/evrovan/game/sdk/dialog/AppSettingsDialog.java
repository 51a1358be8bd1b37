/*
 * Builds a two-button alert whose labels come from string resources looked up by name. Only the
 * positive button does anything: it opens this app's details screen in the system settings.
 * Instances can be made only through Builder.
 */
package com.evrovan.game.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evrovan.game.common.utils.ResUtils;

/**
 * 权限被拒绝时的提示框：“去设置”打开本应用的系统设置页，由玩家在那里开启权限。
 */
public class AppSettingsDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final Activity mActivity;

    private AppSettingsDialog(Activity activity) {
        super(activity);
        // mActivity must be assigned before the text calls below, because they resolve their
        // strings through it.
        mActivity = activity;
        setTitle(text("sogou_game_sdk_settings_title"));
        setMessage(text("sogou_game_sdk_settings_message"));
        // Both buttons share this listener; the negative choice passes through onClick doing
        // nothing and leaves the dialog's standard dismiss.
        setButton(BUTTON_NEGATIVE, text("sogou_game_sdk_settings_cancel"), this);
        setButton(BUTTON_POSITIVE, text("sogou_game_sdk_settings_go"), this);
    }

    private String text(String name) {
        return mActivity.getString(ResUtils.getStringId(mActivity, name));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            // The package: URI selects this app's own entry on the details screen.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mActivity.getPackageName(), null));
            mActivity.startActivity(intent);
        }
    }

    public static class Builder {
        private final Activity mActivity;

        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(mActivity);
        }
    }
}
