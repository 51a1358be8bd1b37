package com.evrovan.game.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evrovan.game.TestGame;
import com.evrovan.game.common.exception.InvalidParameterException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonModuleTest {

    @Test
    public void configReadsChannelAssetAndInitRefusesMissingValues() {
        CpConfig config = TestGame.config(TestGame.APP_KEY, TestGame.APP_NAME, TestGame.GID);
        assertEquals("0012345600", config.getSourceId());
        assertEquals("app778899", config.getAppId());

        CpConfig[] refused = {
                TestGame.config("", TestGame.APP_NAME, TestGame.GID),
                TestGame.config(TestGame.APP_KEY, "", TestGame.GID),
                TestGame.config(TestGame.APP_KEY, TestGame.APP_NAME, 0)};
        try {
            for (CpConfig bad : refused) {
                try {
                    CommonModule.getInstance().init(config.getContext(), bad);
                    fail("accepted " + bad.getAppKey() + "/" + bad.getAppName() + "/" + bad.getGid());
                } catch (InvalidParameterException expected) {
                }
            }
        } finally {
            TestGame.init();
        }
    }
}
