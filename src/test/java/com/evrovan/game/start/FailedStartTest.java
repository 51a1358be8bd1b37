/*
 * Checks that login fails without network or without the phone and storage permissions. No network
 * gives loginFail -3 and a toast. Denied permissions give loginFail -1 and a dialog whose positive
 * button opens this app's details settings. permissionRequest and answer play the system's part:
 * login starts the request intent, and the grant or denial comes back as that intent's activity
 * result.
 */
package com.evrovan.game.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.evrovan.game.sdk.dialog.AppSettingsDialog;

import org.junit.Test;

/** A start that cannot go on: the login fails; nothing of it finishes the SDK's start. */
public class FailedStartTest extends StartSteps {

    /**
     * The three permissions the login asks for; the result array in answer holds one entry for
     * each.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Test
    public void withoutNetworkOrPermissionsTheLoginFails() throws Exception {
        // Keeps the current network so it can be restored after the offline case.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("loginFail -3 请检查网络环境", loginAnswer());
        waitToast("请检查网络环境");

        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(app).denyPermissions(PERMISSIONS);
        assertEquals("loginFail -1 未开启电话和存储权限", answer(permissionRequest(), PackageManager.PERMISSION_DENIED));
        AppSettingsDialog settings = dialog(AppSettingsDialog.class);
        press(settings, AlertDialog.BUTTON_POSITIVE);
        Intent open = startedIntent(intent -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction()));
        assertEquals("package:" + app.getPackageName(), open.getDataString());
        // Denied permissions stop the start before the device is registered.
        assertTrue(backend.requests("/api/v2/device/register").isEmpty());

        // The network goes while the player grants the permissions.
        Intent ask = permissionRequest();
        // The network drops after the request has started but before the grant, so the login
        // checked after the grant fails with -3 and the config is never loaded.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("loginFail -3 请检查网络环境", answer(ask, PackageManager.PERMISSION_GRANTED));
        assertTrue(backend.requests("/api/v2/app/initConfig").isEmpty());
    }

    /** The game calls login, which asks for the permissions. */
    private Intent permissionRequest() throws Exception {
        login();
        return startedIntent(intent -> "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
    }

    /** The player answers the permission request so: what the game hears. */
    private String answer(Intent ask, int result) throws Exception {
        int before = heard.size();
        // The answer is delivered as the request's activity result, with the permission names and
        // one result per name.
        shadowOf(game).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result, result}));
        waitHeard(before + 1);
        return heard.get(before);
    }
}
