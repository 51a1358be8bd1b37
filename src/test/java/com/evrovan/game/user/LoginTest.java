/*
 * Tests the login paths: account and password, a wrong password followed by the picture captcha,
 * phone and SMS code with its send limit, and closing the screen. It also covers the automatic
 * login of a stored account and its refusal once the session was replaced. Each test drives the
 * screens through SdkTest's view helpers while the backend records requests and issues codes and
 * sessions. The game listener's answers are collected in heard as strings of event, code and
 * value.
 */
package com.evrovan.game.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrovan.game.TestGame;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.standin.BackendStandIn;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

public class LoginTest extends AccountSteps {

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        Accounts.Account account = logIn("player1", "secret1");
        assertTrue(sdk().isLogin());
        assertEquals(account.session.sessionKey, current().getSessionKey());
        // The account's user is the typed name with a mail domain added.
        assertEquals("player1@evrovan.com", current().getUser());
    }

    /** A wrong password shows the server's message; the next try needs the picture captcha, a wrong answer a new one. */
    @Test
    public void wrongPasswordThenCaptcha() throws Exception {
        Accounts.Account account = backend.accounts.addAccount("player2", "secret2");
        login();
        SogouNormalLoginActivity screen = signIn("player2", "wrong2");
        // The error text comes from the server's answer and is shown on the screen.
        waitText(root(screen), "sogou_game_sdk_login_error_tv", "用户名或密码错误");
        // The retry with the right password is met with a captcha before any login succeeds.
        submit(screen, "player2", "secret2");
        String first = captchaShown();
        // A wrong answer: the captcha's text with an extra character.
        answerCaptcha(first + "9");
        waitToast("验证码错误");
        // The wrong answer brings a fresh picture, whose text is read anew.
        String second = captchaShown();
        // Nothing has reached the game yet; neither the wrong password nor the wrong captcha is
        // reported as a failure.
        assertTrue(heard.isEmpty());
        answerCaptcha(second);
        waitHeard(1);
        assertEquals("loginSuccess 0 " + account.userId, heard.get(0));
        // The login path fetches its captcha with type 2, while registration uses 1.
        assertEquals("2", backend.requests("/api/v2/captcha/get").get(0).param("type"));
        List<BackendStandIn.Request> logins = backend.requests("/api/v2.2/login/passport");
        // Only the last login request is checked, and it carries the answer to the second picture.
        assertEquals(second, logins.get(logins.size() - 1).param("captcha"));
    }

    /** The login screen's phone tab: the player asks for a code for the number and is told it was sent. */
    private SogouNormalLoginActivity codeSent(String phone) throws Exception {
        SogouNormalLoginActivity screen = loginScreen();
        click(screen, "sogou_game_sdk_login_tab_phone");
        type(screen, "sogou_game_sdk_login_phone_et", phone);
        click(screen, "sogou_game_sdk_login_send_code_btn");
        waitToast("验证码发送成功");
        return screen;
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        SogouNormalLoginActivity screen = codeSent("13800138000");
        // The code is the one the backend generated for the number.
        type(screen, "sogou_game_sdk_login_sms_code_et", backend.accounts.smsCodes.get("13800138000"));
        click(screen, "sogou_game_sdk_login_btn");
        waitHeard(1);
        assertEquals("loginSuccess 0 " + backend.accounts.find("13800138000").userId, heard.get(0));
        // A phone login's user is the number with a mail domain added.
        assertEquals("13800138000@sohu.com", current().getUser());
    }

    /** The send button counts down a minute; a second code for the number needs a picture captcha. */
    @Test
    public void smsCodeRequestLimit() throws Exception {
        SogouNormalLoginActivity screen = codeSent("13900139000");
        // Right after sending, the button is disabled while it counts down.
        assertFalse(view(screen, "sogou_game_sdk_login_send_code_btn").isEnabled());
        // 61 seconds of main-looper time let the 60-second countdown finish and the label reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送验证码", text(screen, "sogou_game_sdk_login_send_code_btn"));
        click(screen, "sogou_game_sdk_login_send_code_btn");
        // A second request for the same number now needs a captcha; a wrong answer is given first.
        answerCaptcha(captchaShown() + "9");
        waitToast("图形验证码错误");
        // Remembered so the wait below can tell when a new code has been issued.
        String first = backend.accounts.smsCodes.get("13900139000");
        answerCaptcha(captchaShown());
        // A changed code shows the second SMS went out after the right answer.
        TestGame.waitFor(() -> !first.equals(backend.accounts.smsCodes.get("13900139000")));
        // The button disables again as a new countdown starts.
        TestGame.waitFor(() -> !view(screen, "sogou_game_sdk_login_send_code_btn").isEnabled());
        // Two SMS requests in all for the number: the first send and the one the right answer let
        // through.
        assertEquals(Integer.valueOf(2), backend.accounts.smsRequests.get("13900139000"));
    }

    @Test
    public void closingTheScreenCancelsOnce() throws Exception {
        SogouNormalLoginActivity screen = loginScreen();
        click(screen, "sogou_game_sdk_login_close");
        assertTrue(screen.isFinishing());
        // The close click only marks the activity as finishing. finish is called and the looper
        // idled so whatever it posts runs before the checks.
        screen.finish();
        idle();
        // Exactly one cancel with code 1; a second report would make the list longer.
        assertEquals(Collections.singletonList("loginFail 1 取消登录"), heard);
        assertFalse(sdk().isLogin());
    }

    /** The next login of a stored account needs no screen: its refresh token gets a new session. */
    @Test
    public void storedAccountLogsInAutomatically() throws Exception {
        Accounts.Account account = logIn("player5", "secret5");
        // Kept so the test can show the automatic login got a different session.
        String first = current().getSessionKey();
        sdk().logout(game);
        // After logout, the next login answers the game with success for the same user.
        assertEquals("loginSuccess 0 " + account.userId, loginAnswer());
        // No activity was started, so no login screen came up.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(account.session.sessionKey, current().getSessionKey());
        // The refresh issued a new session key rather than reusing the stored one.
        assertNotEquals(first, current().getSessionKey());
    }

    /** A stored session that a newer login elsewhere replaced is refused: the screen comes up with the account. */
    @Test
    public void replacedSessionAsksForTheScreen() throws Exception {
        Accounts.Account account = logIn("player6", "secret6");
        // A newer session on the backend leaves the stored one out of date before the logout.
        backend.accounts.newSession(account);
        sdk().logout(game);
        // Counted before the login so the check below sees exactly one more refresh attempt.
        int refreshes = backend.requests("/api/v2/login/refreshSessionKey").size();
        SogouNormalLoginActivity screen = loginScreen();
        // The screen is filled with the stored account's name.
        assertEquals("player6", text(screen, "sogou_game_sdk_login_account_et"));
        assertEquals(refreshes + 1, backend.requests("/api/v2/login/refreshSessionKey").size());
        // heard still holds only the first login's answer, so the refused refresh sends nothing to
        // the game.
        assertEquals(1, heard.size());
    }
}
