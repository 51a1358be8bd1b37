/*
 * Checks a forced update offer: it has no decline button. Accepting it shows progress, asks for
 * the unknown-sources permission, downloads the APK and hands it to the installer, while the game
 * hears nothing.
 */
package com.evrovan.game.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;

import com.evrovan.game.TestGame;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The update check runs on a first login only, hence a class per update answer. */
public class ForcedUpdateTest extends StartSteps {

    private static final String APK = "application/vnd.android.package-archive";

    @Test
    public void aForcedUpdateHasNoDeclineAndAcceptedItDownloadsTheApkAndAsksToInstallIt() throws Exception {
        // An installer activity that views content-scheme APKs is registered so the install intent
        // can resolve.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        IntentFilter installs = new IntentFilter(Intent.ACTION_VIEW);
        installs.addDataScheme("content");
        installs.addDataType(APK);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, installs);
        AlertDialog offer = updateOffer(true);
        // The offer is forced, so its decline button is gone.
        assertEquals(View.GONE, offer.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        press(offer, AlertDialog.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        startedIntent(intent -> Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(intent.getAction()));
        // The installed file must hold exactly the backend's APK bytes.
        assertArrayEquals(backend.platform.update.apk, installed("2.9.0.apk"));
        TestGame.waitFor(() -> !progress.isShowing());
        assertTrue(heard.isEmpty());
    }
}
