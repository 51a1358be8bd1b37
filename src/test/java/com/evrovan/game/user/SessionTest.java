package com.evrovan.game.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrovan.game.TestGame;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.observer.ObserverManager;
import com.evrovan.game.common.observer.ReloginObserver;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;

import org.junit.Test;

/** The logged-in account: log out, switch, log in again when the session is replaced, the survey after login. */
public class SessionTest extends AccountSteps {

    @Test
    public void logOut() throws Exception {
        logIn("player1", "secret1");
        assertTrue(SogouGamePlatform.getInstance().logout(game));
        assertFalse(SogouGamePlatform.getInstance().isLogin());
        assertNull(UserManager.getInstance().getUserInfo());
    }

    /** Closing the switch screen keeps the account; logging in there switches to the other one. */
    @Test
    public void switchUser() throws Exception {
        Accounts.Account first = logIn("player2", "secret2");
        Accounts.Account second = backend.accounts.addAccount("player3", "secret3");
        SwitchUserListener listener = new SwitchUserListener() {
            @Override
            public void switchSuccess(int code, UserInfo userInfo) {
                heard.add("switchSuccess " + code + " " + userInfo.getUserId());
            }

            @Override
            public void switchFail(int code, String msg) {
                heard.add("switchFail " + code + " " + msg);
            }
        };
        SogouGamePlatform.getInstance().switchUser(game, listener);
        click(started(SogouNormalLoginActivity.class), "sogou_game_sdk_login_close");
        assertEquals("switchFail 1 取消切换账号", heard.get(1));
        assertEquals(Long.valueOf(first.userId), current().getUserId());

        SogouGamePlatform.getInstance().switchUser(game, listener);
        SogouNormalLoginActivity screen = started(SogouNormalLoginActivity.class);
        assertEquals("", text(screen, "sogou_game_sdk_login_account_et"));
        submit(screen, "player3", "secret3");
        waitHeard(3);
        assertEquals("switchSuccess 0 " + second.userId, heard.get(2));
        assertEquals(second.session.sessionKey, current().getSessionKey());
    }

    /**
     * A newer login of the account elsewhere replaces the session; the next answer (code 2002) reaches a registered
     * observer, which logs in again through UserManager.relogin as the float window does.
     */
    @Test
    public void reloginAfterTheSessionIsReplaced() throws Exception {
        Accounts.Account account = logIn("player4", "secret4");
        TestGame.waitFor(() -> !backend.requests("/api/v2/user/survey").isEmpty());
        Thread.sleep(300);
        backend.accounts.newSession(account);
        ReloginObserver observer = code -> UserManager.getInstance().relogin(game, false, loginListener());
        ObserverManager.getInstance().addObserver(observer);
        try {
            UserSurveyManager.getInstance().setSurveyListener(null, true);
            SogouNormalLoginActivity screen = started(SogouNormalLoginActivity.class);
            assertFalse(SogouGamePlatform.getInstance().isLogin());
            assertEquals("player4", text(screen, "sogou_game_sdk_login_account_et"));
            type(screen, "sogou_game_sdk_login_password_et", "secret4");
            click(screen, "sogou_game_sdk_login_btn");
            waitHeard(2);
            assertEquals("loginSuccess 0 " + account.userId, heard.get(1));
            assertEquals(account.session.sessionKey, current().getSessionKey());
        } finally {
            ObserverManager.getInstance().removeObserver(observer);
        }
    }

    @Test
    public void surveyAfterLogIn() throws Exception {
        Accounts.Account account = backend.accounts.addAccount("player5", "secret5");
        account.authed = true;
        account.msgCount = 3;
        account.scoinCount = 250;
        submit(loginScreen(), "player5", "secret5");
        waitHeard(1);
        TestGame.waitFor(() -> SPUtils.getInstance().getInt("scoin_count") == 250);
        assertEquals(3, SPUtils.getInstance().getInt("unread_msg_count"));
        assertTrue(SPUtils.getInstance().getBoolean("is_authed"));
    }
}
