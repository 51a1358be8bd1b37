/*
 * Checks that with real names needed and forced by the init config, closing the real-name screen
 * after sign-in fails the login with code -1. The player is left logged out, and the game hears
 * nothing before the failure.
 */
package com.evrovan.game.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;

/** The init config forces real names: closing the verification fails the login. */
public class RealNameForcedTest extends AccountSteps {

    @Before
    public void authForce() {
        initConfig().addProperty("authNeed", true);
        initConfig().addProperty("isAuthForce", true);
    }

    @Test
    public void closingForcedRealNameFailsTheLogIn() throws Exception {
        backend.accounts.addAccount("player1", "secret1");
        click(realNameScreen("player1"), "sogou_game_sdk_iv_close");
        waitHeard(1);
        assertEquals("loginFail -1 退出实名认证", heard.get(0));
        assertFalse(sdk().isLogin());
    }
}
