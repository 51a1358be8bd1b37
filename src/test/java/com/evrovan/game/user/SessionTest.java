/*
 * Tests the logged-in account: logging out, switching users with a cancel and then a real switch,
 * and what the SDK stores from the data that follows a login. The switch listener's answers join
 * the login's in heard. Index 0 is the login, 1 the cancelled switch and 2 the completed switch.
 */
package com.evrovan.game.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrovan.game.TestGame;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;

import org.junit.Test;

/** The logged-in account: log out, switch, the survey after login. */
public class SessionTest extends AccountSteps {

    @Test
    public void logOut() throws Exception {
        logIn("player1", "secret1");
        // logout returns true here, and afterwards there is no current user.
        assertTrue(sdk().logout(game));
        assertFalse(sdk().isLogin());
        assertNull(current());
    }

    /** Closing the switch screen keeps the account; logging in there switches to the other one. */
    @Test
    public void switchUser() throws Exception {
        Accounts.Account first = logIn("player2", "secret2");
        Accounts.Account second = backend.accounts.addAccount("player3", "secret3");
        sdk().switchUser(game, switchListener());
        click(started(SogouNormalLoginActivity.class), "sogou_game_sdk_login_close");
        // Index 1 because index 0 holds the login's own success.
        assertEquals("switchFail 1 取消切换账号", heard.get(1));
        // Cancelling leaves the first player current.
        assertEquals(Long.valueOf(first.userId), current().getUserId());

        sdk().switchUser(game, switchListener());
        SogouNormalLoginActivity screen = started(SogouNormalLoginActivity.class);
        // The switch screen starts with an empty account field, not the current player's name.
        assertEquals("", text(screen, "sogou_game_sdk_login_account_et"));
        submit(screen, "player3", "secret3");
        // Waits for the third entry, the switch's answer.
        waitHeard(3);
        assertEquals("switchSuccess 0 " + second.userId, heard.get(2));
        assertEquals(second.session.sessionKey, current().getSessionKey());
    }

    @Test
    public void surveyAfterLogIn() throws Exception {
        Accounts.Account account = backend.accounts.addAccount("player5", "secret5");
        // Values set on the backend account, which the login's follow-up data carries to the SDK.
        account.authed = true;
        account.msgCount = 3;
        account.scoinCount = 250;
        logIn(account, "secret5");
        // The stored values arrive after the login's answer, so the test waits for the coin count
        // before checking the rest.
        TestGame.waitFor(() -> SPUtils.getInstance().getInt("scoin_count") == 250);
        assertEquals(3, SPUtils.getInstance().getInt("unread_msg_count"));
        assertTrue(SPUtils.getInstance().getBoolean("is_authed"));
    }
}
