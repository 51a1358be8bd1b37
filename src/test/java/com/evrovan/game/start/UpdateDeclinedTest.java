/*
 * Checks that a non-forced update offer on the first login shows its title and the version in its
 * message. Declining it lets the player go on and sign in.
 */
package com.evrovan.game.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.evrovan.game.standin.Accounts;

import org.junit.Test;

/** The update check runs on a first login only, hence a class per update answer. */
public class UpdateDeclinedTest extends StartSteps {

    @Test
    public void anOfferedUpdateDeclinedTheLoginGoesOn() throws Exception {
        Accounts.Account account = backend.accounts.addAccount("player1", "secret1");
        AlertDialog offer = updateOffer(false);
        assertEquals("版本更新公告：", shadowOf(offer).getTitle().toString());
        assertEquals("新版本 2.9.0", shadowOf(offer).getMessage().toString());

        // The negative button declines the offer, and the dialog must close before the login
        // screen is used.
        press(offer, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(offer.isShowing());
        signIn(account, "secret1");
    }
}
