/*
 * Checks init's config rules and the pay-amount user check. A config without an app key, an app
 * name or a gid is refused, and a valid init while logged in logs the player out. payAmount passes
 * the server's check result, its failure, or a refused pay to the game through callbacks that
 * write into heard.
 */
package com.evrovan.game.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evrovan.game.TestGame;
import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.CpConfig;
import com.evrovan.game.common.exception.InvalidParameterException;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.user.bean.GetUserCheckBean;

import org.junit.Test;

public class InitAndUserCheckTest extends StartSteps {

    @Test
    public void initRefusesAConfigWithoutAppKeyAppNameOrGidAndAValidOneStartsTheSdkLoggedOut() throws Exception {
        // Each bad config lacks one field: an empty app key, an empty app name, or gid 0.
        SogouGamePlatform.Builder[] refused = {config("", TestGame.APP_NAME, TestGame.GID),
                config(TestGame.APP_KEY, "", TestGame.GID), config(TestGame.APP_KEY, TestGame.APP_NAME, 0)};
        for (SogouGamePlatform.Builder bad : refused) {
            try {
                sdk().init(bad.build());
                fail("accepted a config without its appKey, appName or gid");
            } catch (InvalidParameterException expected) {
            }
        }
        logIn("player1", "secret1");
        assertTrue(sdk().isLogin());
        // A valid init while logged in leaves the player logged out.
        init();
        assertFalse(sdk().isLogin());
        CpConfig config = CommonModule.getInstance().getCpConfig();
        assertEquals("0012345600 app778899", config.getSourceId() + " " + config.getAppId());
    }

    @Test
    public void payAmountHandsTheServersUserCheckToTheGameWithinTheLimitOrOverIt() throws Exception {
        Accounts.Account account = logIn("player1", "secret1");
        backend.billing.payLimits.put(account.userId, 100);
        for (int amount : new int[]{50, 200}) {
            sdk().payAmount(amount, userCheck());
            waitHeard(heard.size() + 1);
        }
        // Index 0 of heard is the login's callback. 50 passes with an empty message; 200 fails
        // with the 100 yuan limit message.
        assertEquals("onGetSuccess true ", heard.get(1));
        assertEquals("onGetSuccess false 单笔支付不能超过100元", heard.get(2));
    }

    @Test
    public void aUserCheckOrAPayThatTheServerRefusesFailsToTheGame() throws Exception {
        logIn("player2", "secret2");
        // With the sessions cleared, the server refuses the check as logged out.
        backend.accounts.sessions.clear();
        sdk().payAmount(50, userCheck());
        waitHeard(2);
        assertEquals("onGetFail 登录已失效，请重新登录", heard.get(1));

        // With no games, the pay fails with codes -1 and -1 and the game's order id cp-1.
        backend.games.clear();
        pay("宝石", 6, "cp-1", false);
        waitHeard(3);
        assertEquals("payFail -1 -1 cp-1", heard.get(2));
    }

    /** A user check that writes what the game hears into {@link #heard}. */
    private SogouGamePlatform.SDKgetUserCheck userCheck() {
        return new SogouGamePlatform.SDKgetUserCheck() {
            @Override
            public void onGetSuccess(GetUserCheckBean check) {
                heard.add("onGetSuccess " + check.pass + " " + check.msg);
            }

            @Override
            public void onGetFail(String message) {
                heard.add("onGetFail " + message);
            }
        };
    }
}
