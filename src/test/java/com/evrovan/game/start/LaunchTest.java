/*
 * Checks the first login's start: device registration, config, update check and login requests go
 * in that order, the update check sends the app's own versionCode, and the player ends logged in.
 */
package com.evrovan.game.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** The first login of a run goes through the start: each class is a JVM of its own. */
public class LaunchTest extends StartSteps {

    @Test
    public void theFirstLoginRegistersTheDeviceLoadsTheConfigChecksForAnUpdateThenOpensTheLoginScreen() throws Exception {
        logIn("player1", "secret1");

        String[] chain = {"/api/v2/device/register", "/api/v2/app/initConfig", "/api/v2/app/checkUpdate",
                "/api/v2.2/login/passport"};
        assertEquals(Arrays.asList(chain), requested(chain));
        // The versionCode sent is the installed package's own.
        assertEquals(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode),
                backend.requests("/api/v2/app/checkUpdate").get(0).param("versionCode"));
        assertTrue(sdk().isLogin());
    }
}
