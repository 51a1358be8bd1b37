package com.evrovan.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.CpConfig;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The game the tests play: one config for the whole JVM, since the SDK keeps the first one it is
 * given (GameSDKConfigs).
 */
public final class TestGame {
    public static final int GID = 42;
    public static final String APP_KEY = "KEY123";
    public static final String APP_NAME = "测试游戏";

    private TestGame() {
    }

    public static CpConfig config(String appKey, String appName, int gid) {
        return new CpConfig(RuntimeEnvironment.getApplication(), appKey, appName, gid, -1, false, false);
    }

    /** Hands the SDK this test's application and the test game's config. */
    public static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        CommonModule.getInstance().init(app, config(APP_KEY, APP_NAME, GID));
        return app;
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds; fails
     * after thirty seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }
}
