package com.evrovan.game.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrovan.game.TestGame;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.user.ui.realname.RealNameActivity;

import org.junit.Before;
import org.junit.Test;

/** The init config forces real names: closing the verification fails the login. */
public class RealNameForcedTest extends AccountSteps {

    @Before
    public void authForce() {
        backend.games.get(TestGame.GID).initConfig.addProperty("authNeed", true);
        backend.games.get(TestGame.GID).initConfig.addProperty("isAuthForce", true);
    }

    @Test
    public void closingForcedRealNameFailsTheLogIn() throws Exception {
        backend.accounts.addAccount("player1", "secret1");
        submit(loginScreen(), "player1", "secret1");
        RealNameActivity screen = started(RealNameActivity.class);
        click(screen, "sogou_game_sdk_iv_close");
        waitHeard(1);
        assertEquals("loginFail -1 退出实名认证", heard.get(0));
        assertFalse(SogouGamePlatform.getInstance().isLogin());
    }
}
