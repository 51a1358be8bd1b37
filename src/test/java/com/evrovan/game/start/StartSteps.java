package com.evrovan.game.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.evrovan.game.SdkTest;
import com.evrovan.game.TestGame;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.standin.BackendStandIn;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** What the start's tests share: the game's calls, the SDK's dialogs and the activities it starts. */
public abstract class StartSteps extends SdkTest {

    protected static SogouGamePlatform sdk() {
        return SogouGamePlatform.getInstance();
    }

    protected void login() {
        sdk().login(game, loginListener());
    }

    /** The player signs in on the login screen that the SDK opened; the game hears loginSuccess. */
    protected void signIn(Accounts.Account account, String name, String password) throws Exception {
        int before = heard.size();
        Activity screen = started(SogouNormalLoginActivity.class);
        type(screen, "sogou_game_sdk_login_account_et", name);
        type(screen, "sogou_game_sdk_login_password_et", password);
        click(screen, "sogou_game_sdk_login_btn");
        waitHeard(before + 1);
        assertEquals("loginSuccess 0 " + account.userId, heard.get(before));
    }

    /**
     * The game starts again while its player is logged in: init fetches the player's start notice and
     * ads, and login signs the player in again without a screen.
     */
    protected void restart() throws Exception {
        String[] ads = {"/api/v2/ad/notice", "/api/v2/ad/advertisement", "/api/v2/ad/exit"};
        int fetched = requested(ads).size();
        sdk().init(new SogouGamePlatform.Builder().context(app)
                .appKey(TestGame.APP_KEY).appName(TestGame.APP_NAME).gid(TestGame.GID).build());
        TestGame.waitFor(() -> requested(ads).size() >= fetched + 3);
        answered();
        int before = heard.size();
        login();
        waitHeard(before + 1);
    }

    /**
     * Runs the main looper until no request of the SDK is on its way, each answer handed to the main
     * thread (OkHttp names its thread after the call while the call runs).
     */
    protected static void answered() throws Exception {
        TestGame.waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("OkHttp http")) {
                    return false;
                }
            }
            return true;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a dialog of the type, other than those given, is on screen. */
    protected static <T extends Dialog> T dialog(Class<T> type, Dialog... not) throws Exception {
        TestGame.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return type.isInstance(latest) && latest.isShowing() && !Arrays.asList(not).contains(latest);
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    protected static View view(Dialog dialog, String idName) {
        return dialog.findViewById(ResUtils.getId(dialog.getContext(), idName));
    }

    /** The player presses one of the alert's buttons. */
    protected static void press(AlertDialog alert, int which) {
        alert.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the player is shown the toast. */
    protected static void toast(String text) throws Exception {
        TestGame.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activities started so far and not yet looked at, oldest first. */
    private final List<Intent> startedIntents = new ArrayList<>();

    /** Waits until the SDK has started an activity for an intent like this one. */
    protected Intent startedIntent(Predicate<Intent> like) throws Exception {
        TestGame.waitFor(() -> {
            List<Intent> newest = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                newest.add(0, intent);
            }
            startedIntents.addAll(newest);
            return startedIntents.stream().anyMatch(like);
        });
        Intent intent = startedIntents.stream().filter(like).findFirst().get();
        startedIntents.remove(intent);
        return intent;
    }

    /** The file an install intent's uri hands over: the FileProvider's sogou_game_sdk is external Sogou/Game/SDK/. */
    protected static byte[] read(Intent install) throws Exception {
        assertEquals("com.evrovan.game.sdk.fileProvider", install.getData().getAuthority());
        String path = install.getData().getPath().replaceFirst("^/sogou_game_sdk/", "Sogou/Game/SDK/");
        return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), path).toPath());
    }

    /** The paths of the stand-in's requests among these, in the order they came. */
    protected List<String> requested(String... paths) {
        List<String> seen = new ArrayList<>();
        for (BackendStandIn.Request request : backend.requests) {
            if (Arrays.asList(paths).contains(request.path)) {
                seen.add(request.path);
            }
        }
        return seen;
    }
}
