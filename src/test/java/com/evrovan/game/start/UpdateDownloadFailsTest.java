/*
 * Checks that when the accepted update's download fails, its progress dialog is dismissed and the
 * login carries on to sign-in.
 */
package com.evrovan.game.start;

import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.evrovan.game.standin.Accounts;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The update check runs on a first login only, hence a class per update answer. */
public class UpdateDownloadFailsTest extends StartSteps {

    @Test
    public void aFailedDownloadTakesItsProgressDialogAwayAndTheLoginGoesOn() throws Exception {
        Accounts.Account account = backend.accounts.addAccount("player1", "secret1");
        AlertDialog offer = updateOffer(false);
        // With no apk to serve the download fails. This is set after the offer is up and before it
        // is accepted.
        backend.platform.update.apk = null;

        press(offer, AlertDialog.BUTTON_POSITIVE);
        // Accepting opens a progress dialog, taken here as the latest dialog shown.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        signIn(account, "secret1");
        assertFalse(progress.isShowing());
    }
}
