/*
 * Start steps shared by the start tests on top of SdkTest: restarting with a logged-in player,
 * bringing up an update offer, and picking the start's requests out of the backend's request log.
 * restart counts the earlier fetches of the three ad paths so that it waits for exactly three new
 * ones. It then waits until no HTTP call is in flight before the silent login is answered.
 */
package com.evrovan.game.start;

import android.app.AlertDialog;

import com.evrovan.game.SdkTest;
import com.evrovan.game.TestGame;
import com.evrovan.game.standin.BackendStandIn;
import com.evrovan.game.standin.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the start's tests share: the game's restart, the update offer, the requests of the start. */
public abstract class StartSteps extends SdkTest {

    /**
     * The game starts again while its player is logged in: init fetches the player's start notice and
     * ads, and login signs the player in again without a screen.
     */
    protected void restart() throws Exception {
        String[] ads = {"/api/v2/ad/notice", "/api/v2/ad/advertisement", "/api/v2/ad/exit"};
        // Counting first lets the wait look only for this init's three fetches. For example, with
        // 3 already logged it waits for 6.
        int fetched = requested(ads).size();
        init();
        TestGame.waitFor(() -> requested(ads).size() >= fetched + 3);
        // The looper is idled only once no call is in flight, so every answer reaches the main
        // thread before the login that follows.
        answered();
        loginAnswer();
    }

    /**
     * Runs the main looper until no request of the SDK is on its way, each answer handed to the main
     * thread (OkHttp names its thread after the call while the call runs).
     */
    private static void answered() throws Exception {
        TestGame.waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // A single matching thread is enough to keep the wait going; the check repeats
                // until none is left.
                if (thread.getName().startsWith("OkHttp http")) {
                    return false;
                }
            }
            return true;
        });
        // With the network quiet, the answers posted to the main looper are run.
        idle();
    }

    /** The stand-in has version 2.9.0 (forced or not); the game's first login brings the SDK's offer of it. */
    protected AlertDialog updateOffer(boolean forced) throws Exception {
        // Version code 3 with the name 2.9.0; the offer's message shows the name.
        backend.platform.update = new Platform.Version(3, "2.9.0", forced);
        login();
        return dialog(AlertDialog.class);
    }

    /** The paths of the stand-in's requests among these, in the order they came. */
    protected List<String> requested(String... paths) {
        List<String> seen = new ArrayList<>();
        for (BackendStandIn.Request request : backend.requests) {
            // Each matching request counts, so a path fetched twice appears twice. restart relies
            // on this when it counts fetches.
            if (Arrays.asList(paths).contains(request.path)) {
                seen.add(request.path);
            }
        }
        return seen;
    }
}
