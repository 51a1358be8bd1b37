/*
 * Holds the one game identity every test shares, and two timing helpers. Both helpers move real
 * time and Robolectric's main-looper clock forward together, so code that waits on either clock
 * sees time pass. waitFor polls a condition in 5 ms steps until a real-time deadline. pause moves
 * both clocks 600 ms.
 */
package com.evrovan.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds; fails
     * after thirty seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 30 s deadline is counted in real time, not looper time, so a condition that never
        // holds fails the test instead of spinning forever. The condition is checked before any
        // idling, so one that already holds returns at once without running the looper.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeping lets answers arriving on other threads land. Idling the looper for the same
            // 5 ms runs delayed work posted to the main thread. Each turn needs both.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    /** 600 ms pass, of real time and of the main looper's clock (buttons ignore presses less than 500 ms apart). */
    public static void pause() throws Exception {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
