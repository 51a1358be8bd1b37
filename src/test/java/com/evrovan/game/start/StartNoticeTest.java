/*
 * Checks that once init has run with a logged-in player, the first show of the float menu brings
 * up the start notice with its title and content. Pressing OK on the notice brings up the start
 * ad. A second show of the menu brings the ad back but not the notice.
 */
package com.evrovan.game.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrovan.game.TestGame;
import com.evrovan.game.sdk.dialog.StartAdDialog;
import com.evrovan.game.sdk.dialog.StartNoticeDialog;
import com.evrovan.game.standin.Platform;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start notice and ad are fetched by init while a player is logged in, hence the restart. */
public class StartNoticeTest extends StartSteps {

    @Test
    public void theFloatMenusFirstShowShowsTheStartNoticeThenTheStartAdAndADailyNoticeOnlyOnceADay() throws Exception {
        Platform.Ad notice = new Platform.Ad("n1", "维护公告", "今晚22点停服维护两小时", null);
        // The notice is given pushType 1. The count at the end checks that the second menu show
        // does not bring it back.
        notice.pushType = 1;
        backend.platform.notice = notice;
        // The ad has empty content and a colour value. The wait below expects the ad's image at a
        // path named after that value in hex.
        backend.platform.startAd = new Platform.Ad("a1", "首充双倍", "", 0x2196F3);
        logIn("player1", "secret1");
        restart();

        sdk().createFloatMenu(game, null, false).show();
        StartNoticeDialog shown = dialog(StartNoticeDialog.class);
        assertEquals("维护公告", text(root(shown), "sogou_game_sdk_tv_title"));
        assertEquals("今晚22点停服维护两小时", text(root(shown), "sogou_game_sdk_tv_content"));
        click(root(shown), "sogou_game_sdk_dialog_btn_ok");
        StartAdDialog ad = dialog(StartAdDialog.class);
        // The ad's image must have been requested before the ad is closed, so the test knows the
        // fetch began while the ad was up.
        TestGame.waitFor(() -> !backend.requests("/platform/image/2196F3.png").isEmpty());
        click(root(ad), "sogou_game_sdk_iv_close");
        assertFalse(ad.isShowing());

        sdk().createFloatMenu(game, null, false).show();
        dialog(StartAdDialog.class, ad);
        // Every dialog shown during the test is counted, so a second notice from the second menu
        // show would make this 2.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof StartNoticeDialog).count());
    }
}
