/*
 * Steps shared by the account tests: opening the login screen, signing in to reach the real-name
 * screen, and solving the picture captcha. captchaShown matches the captcha texts the backend
 * handed out against the images the SDK requested, and returns the text of the one fetched.
 * answerCaptcha then types that text into the newest showing captcha dialog.
 */
package com.evrovan.game.user;

import android.app.Dialog;

import com.evrovan.game.SdkTest;
import com.evrovan.game.TestGame;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.ui.realname.RealNameActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** What a player does on the account screens, and what the player and the game see of them. */
public abstract class AccountSteps extends SdkTest {

    /** The game calls login and the login screen comes up. */
    protected SogouNormalLoginActivity loginScreen() throws Exception {
        login();
        return started(SogouNormalLoginActivity.class);
    }

    /** The player signs in on the login screen (password "secret1"); the real-name screen that the SDK opens then. */
    protected RealNameActivity realNameScreen(String name) throws Exception {
        login();
        signIn(name, "secret1");
        return started(RealNameActivity.class);
    }

    /**
     * Waits until the captcha dialog shows a picture the stand-in handed out (its image is fetched),
     * and returns the text the picture holds.
     */
    protected String captchaShown() throws Exception {
        // A one-slot array lets the lambda pass its find back out, since a lambda cannot assign an
        // outer local.
        String[] text = new String[1];
        TestGame.waitFor(() -> {
            // Every fetched picture overwrites text[0], so when more than one has been fetched the
            // result is the one the map yields last.
            for (Map.Entry<String, String> captcha : backend.captchas.entrySet()) {
                if (!backend.requests("/captcha/" + captcha.getKey() + ".png").isEmpty()) {
                    text[0] = captcha.getValue();
                }
            }
            return text[0] != null;
        });
        return text[0];
    }

    /** Types into the captcha dialog on screen and presses its OK button. */
    protected static void answerCaptcha(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the most recently shown dialog back, so a newer captcha dialog wins over
        // an older one still in the list.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            // Closed dialogs stay in the shown list, so isShowing filters them out; the edit field
            // is what marks a captcha dialog.
            if (dialog.isShowing() && find(root(dialog), "sogo_game_sdk_phone_login_et") != null) {
                type(root(dialog), "sogo_game_sdk_phone_login_et", text);
                click(root(dialog), "sogo_game_sdk_phone_login_chatpcha_btn");
                return;
            }
        }
        // Fails the test when no showing dialog has the captcha field.
        throw new AssertionError("no captcha dialog");
    }
}
