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
            sdk().payAmount(amount, new SogouGamePlatform.SDKgetUserCheck() {
                @Override
                public void onGetSuccess(GetUserCheckBean check) {
                    heard.add("onGetSuccess " + check.pass + " " + check.msg);
                }

                @Override
                public void onGetFail(String message) {
                    heard.add("onGetFail " + message);
                }
            });
            waitHeard(heard.size() + 1);
        }
        assertEquals("onGetSuccess true ", heard.get(1));
        assertEquals("onGetSuccess false 单笔支付不能超过100元", heard.get(2));
    }
}
