/*
 * Tests registration from the login screen: a new account entering the game at once, a new account
 * binding a phone first, and a registration refused by the form and then by the server. The
 * register helper fills the form, presses register, answers the picture captcha and waits for the
 * success page. pressRegister waits first, because the button ignores presses too close to the
 * last one.
 */
package com.evrovan.game.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrovan.game.TestGame;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;

import org.junit.Test;

/** Registering on the login screen: the form, the picture captcha the server asks for, then the game or a phone. */
public class RegisterTest extends AccountSteps {

    @Test
    public void registerThenEnterTheGame() throws Exception {
        SogouNormalLoginActivity screen = loginScreen();
        register(screen, "newbie1", "secret1");
        // The success page shows the name with its mail domain added.
        assertEquals("newbie1@evrovan.com", text(screen, "sogou_game_sdk_tv_user"));
        // Cancel on the success page enters the game without binding a phone.
        click(screen, "sogou_game_sdk_cancel");
        waitHeard(1);
        Accounts.Account account = backend.accounts.find("newbie1@evrovan.com");
        assertEquals("loginSuccess 0 " + account.userId, heard.get(0));
        // The backend stored the password as typed.
        assertEquals("secret1", account.password);
    }

    @Test
    public void registerThenBindPhone() throws Exception {
        SogouNormalLoginActivity screen = loginScreen();
        register(screen, "newbie2", "secret2");
        // Enter leads on to the phone binding form.
        click(screen, "sogou_game_sdk_enter");
        waitView(screen, "sogou_game_sdk_btn_bind");
        type(screen, "sogou_game_sdk_phone_et", "13700137000");
        click(screen, "sogou_game_sdk_btn_send_code");
        // The SMS code is only known once the backend has issued it.
        TestGame.waitFor(() -> backend.accounts.smsCodes.containsKey("13700137000"));
        type(screen, "sogou_game_sdk_code_et", backend.accounts.smsCodes.get("13700137000"));
        click(screen, "sogou_game_sdk_btn_bind");
        waitView(screen, "sogou_game_sdk_btn_enter_game");
        click(screen, "sogou_game_sdk_btn_enter_game");
        waitHeard(1);
        Accounts.Account account = backend.accounts.find("newbie2@evrovan.com");
        assertEquals("loginSuccess 0 " + account.userId, heard.get(0));
        // The backend bound the number to the account.
        assertEquals("13700137000", account.mobile);
        // The user info the SDK holds now includes the bound number as secMobile.
        assertTrue(current().getUserInfo().contains("\"secMobile\":\"13700137000\""));
    }

    /** The form checks the name itself; the server refuses a taken name after the captcha, and a new picture follows. */
    @Test
    public void refusedRegistration() throws Exception {
        backend.accounts.addAccount("taken1", "secret1");
        SogouNormalLoginActivity screen = loginScreen();
        click(screen, "sogou_game_sdk_login_register_tv");
        // A two-character name fails the form's length rule.
        type(screen, "sogou_game_sdk_account_et", "ab");
        type(screen, "sogou_game_sdk_password_et", "secret1");
        pressRegister(screen);
        assertEquals(screen.getString(ResUtils.getStringId(screen, "sogo_game_sdk_register_account_length_error")),
                text(screen, "sogou_game_sdk_error_tv"));
        // The length check is local, so no register request reached the backend.
        assertTrue(backend.requests("/api/v2/register/passport").isEmpty());

        type(screen, "sogou_game_sdk_account_et", "taken1");
        // The taken name passes the form, and the server asks for a captcha before refusing it.
        pressRegister(screen);
        answerCaptcha(captchaShown());
        waitToast("用户名已存在");
        // A fresh picture is fetched after the refusal; waiting for it is the check.
        captchaShown();
        // Registration fetches its captcha with type 1, while login uses 2.
        assertEquals("1", backend.requests("/api/v2/captcha/get").get(0).param("type"));
        // No success page appeared.
        assertNull(find(root(screen), "sogou_game_sdk_tv_user"));
    }

    /** Opens the register form, fills it, presses register and answers the picture captcha; waits for the success page. */
    private void register(SogouNormalLoginActivity screen, String name, String password) throws Exception {
        click(screen, "sogou_game_sdk_login_register_tv");
        type(screen, "sogou_game_sdk_account_et", name);
        type(screen, "sogou_game_sdk_password_et", password);
        pressRegister(screen);
        answerCaptcha(captchaShown());
        waitView(screen, "sogou_game_sdk_tv_user");
    }

    /** The register button ignores presses less than 500 ms of real time apart. */
    private static void pressRegister(Activity screen) throws Exception {
        // Waits before the click so the press is not ignored as coming too soon after an earlier
        // one.
        TestGame.pause();
        click(screen, "sogou_game_sdk_register_btn");
    }

    private static void waitView(Activity screen, String idName) throws Exception {
        // Polls until the view exists in the screen's layout, since pages change only after the
        // network answers.
        TestGame.waitFor(() -> find(root(screen), idName) != null);
    }
}
