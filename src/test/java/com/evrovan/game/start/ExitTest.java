/*
 * Checks the exit dialog. With an exit ad configured, it shows the ad's image; tapping it opens
 * the ad's page in SogouWebViewActivity and closes the dialog. Quit reports onCompleted, logs out
 * and stops PreventAddictionService, while back only closes the dialog; heard keeps what the
 * game's callbacks received.
 */
package com.evrovan.game.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrovan.game.TestGame;
import com.evrovan.game.sdk.activity.SogouWebViewActivity;
import com.evrovan.game.sdk.dialog.ExitDialog;
import com.evrovan.game.standin.Platform;
import com.evrovan.game.user.ui.normal.PreventAddictionService;

import org.junit.Test;

/** The exit ad is fetched by init while a player is logged in, hence the restart. */
public class ExitTest extends StartSteps {

    @Test
    public void theExitDialogShowsTheExitAdAndQuitLogsOutAndEndsTheGame() throws Exception {
        // Set before the restart, so the init that follows picks up the ad.
        backend.platform.exitAd = new Platform.Ad("e1", "新区开服", "", 0xFF9800);
        logIn("player1", "secret1");
        restart();
        exit();
        ExitDialog dialog = dialog(ExitDialog.class);
        // Waits until the dialog has fetched the ad's image from the backend.
        TestGame.waitFor(() -> !backend.requests("/platform/image/FF9800.png").isEmpty());
        click(root(dialog), "sogou_game_sdk_iv_image");
        Intent page = startedIntent(intent -> intent.getComponent() != null
                && intent.getComponent().getClassName().equals(SogouWebViewActivity.class.getName()));
        assertEquals("新区开服", page.getStringExtra(SogouWebViewActivity.WEB_NAME));
        assertTrue(page.getStringExtra(SogouWebViewActivity.WEB_URL).endsWith("/platform/page/e1"));
        assertFalse(dialog.isShowing());

        exit();
        ExitDialog again = dialog(ExitDialog.class, dialog);
        click(root(again), "sogou_game_sdk_btn_quit");
        assertEquals("onCompleted", heard.get(heard.size() - 1));
        assertFalse(again.isShowing());
        assertFalse(sdk().isLogin());
        // Quitting also stops the anti-addiction service.
        assertEquals(PreventAddictionService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backKeepsTheGame() throws Exception {
        logIn("player1", "secret1");
        exit();
        ExitDialog dialog = dialog(ExitDialog.class);
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        // Only the login's callback was heard, so back sends the game nothing.
        assertEquals(1, heard.size());
        assertTrue(sdk().isLogin());
    }
}
