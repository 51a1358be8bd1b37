package com.evrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.standin.BackendStandIn;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

/**
 * A test of the SDK as a game uses it, against the backend stand-in, which knows the test game. Each
 * test class runs in a JVM of its own (the SDK keeps its first config and singletons for the life of
 * the process); the first login of a class is a first run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected BackendStandIn backend;
    protected Application app;
    /** The game's own screen, which hands its context to the SDK. */
    protected Activity game;
    /** What the game's listeners heard, in order, e.g. "loginSuccess 0 10001" or "loginFail 1 取消登录". */
    protected final List<String> heard = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
        backend.addGame(TestGame.GID, TestGame.APP_KEY);
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SogouGamePlatform.getInstance().init(new SogouGamePlatform.Builder().context(app)
                .appKey(TestGame.APP_KEY).appName(TestGame.APP_NAME).gid(TestGame.GID).build());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A listener that writes what the game hears into {@link #heard}. */
    protected LoginListener loginListener() {
        return new LoginListener() {
            @Override
            public void loginSuccess(int code, UserInfo userInfo) {
                heard.add("loginSuccess " + code + " " + userInfo.getUserId());
            }

            @Override
            public void loginFail(int code, String msg) {
                heard.add("loginFail " + code + " " + msg);
            }
        };
    }

    /**
     * Logs the game in as a new account of the stand-in, through SogouGamePlatform.login and the
     * login screen, as a player would; returns the stand-in's account.
     */
    protected Accounts.Account logIn(String name, String password) throws Exception {
        Accounts.Account account = backend.accounts.addAccount(name, password);
        int before = heard.size();
        SogouGamePlatform.getInstance().login(game, loginListener());
        Activity screen = started(SogouNormalLoginActivity.class);
        type(screen, "sogou_game_sdk_login_account_et", name);
        type(screen, "sogou_game_sdk_login_password_et", password);
        click(screen, "sogou_game_sdk_login_btn");
        waitHeard(before + 1);
        assertEquals("loginSuccess 0 " + account.userId, heard.get(before));
        return account;
    }

    /** Runs the main looper until the game has heard n results. */
    protected void waitHeard(int n) throws Exception {
        TestGame.waitFor(() -> heard.size() >= n);
    }

    /**
     * Waits until an activity of the given class is started from the game or from the SDK, and
     * brings it on screen.
     */
    protected <T extends Activity> T started(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        TestGame.waitFor(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(type.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        T activity = Robolectric.buildActivity(type, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The view of the SDK's resource id name on the activity's screen. */
    protected static View view(Activity activity, String idName) {
        View view = activity.findViewById(ResUtils.getId(activity, idName));
        assertNotNull(idName, view);
        return view;
    }

    protected static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    protected static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }
}
