package com.evrovan.game.user;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.evrovan.game.SdkTest;
import com.evrovan.game.TestGame;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** What a player does on the account screens, and what the player and the game see of them. */
public abstract class AccountSteps extends SdkTest {

    /** The game calls login and the login screen comes up. */
    protected SogouNormalLoginActivity loginScreen() throws Exception {
        SogouGamePlatform.getInstance().login(game, loginListener());
        return started(SogouNormalLoginActivity.class);
    }

    /** Types the account and password on the login screen and presses login. */
    protected static void submit(Activity screen, String name, String password) {
        type(screen, "sogou_game_sdk_login_account_et", name);
        type(screen, "sogou_game_sdk_login_password_et", password);
        click(screen, "sogou_game_sdk_login_btn");
    }

    /** The user the SDK holds as logged in. */
    protected static UserInfo current() {
        return UserManager.getInstance().getUserInfo();
    }

    /**
     * Waits until the captcha dialog shows a picture the stand-in handed out (its image is fetched),
     * and returns the text the picture holds.
     */
    protected String captchaShown() throws Exception {
        String[] text = new String[1];
        TestGame.waitFor(() -> {
            for (Map.Entry<String, String> captcha : backend.captchas.entrySet()) {
                if (!backend.requests("/captcha/" + captcha.getKey() + ".png").isEmpty()) {
                    text[0] = captcha.getValue();
                }
            }
            return text[0] != null;
        });
        return text[0];
    }

    /** The captcha dialog on screen. */
    protected static Dialog captchaDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(captchaId(dialogs.get(i))) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no captcha dialog");
    }

    private static int captchaId(Dialog dialog) {
        return ResUtils.getId(dialog.getContext(), "sogo_game_sdk_phone_login_et");
    }

    /** Types into the captcha dialog and presses its OK button. */
    protected static void answerCaptcha(String text) {
        Dialog dialog = captchaDialog();
        ((TextView) dialog.findViewById(captchaId(dialog))).setText(text);
        dialog.findViewById(ResUtils.getId(dialog.getContext(), "sogo_game_sdk_phone_login_chatpcha_btn")).performClick();
    }

    protected static void waitToast(String text) throws Exception {
        TestGame.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitText(Activity screen, String idName, String text) throws Exception {
        TestGame.waitFor(() -> text.equals(text(screen, idName)));
    }
}
