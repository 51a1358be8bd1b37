/*
 * Base for Robolectric tests that drive the SDK the way a game does. Before each test it starts a
 * fresh BackendStandIn that knows the test game, fakes a device (an ANDROID_ID, mounted external
 * storage with free space, granted permissions), creates a plain Activity as the game's screen,
 * and initialises the SDK. The game-side listeners write each callback as a line into heard, so
 * tests check the order and wording of what the game was told. The helpers find activities the SDK
 * started, bring them on screen, type into and click views by the SDK's resource id names, and run
 * the main looper through TestGame.waitFor until a condition holds.
 */
package com.evrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.standin.BackendStandIn;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A test of the SDK as a game uses it, against the backend stand-in, which knows the test game. Each
 * test class runs in a JVM of its own (the SDK keeps its first config and singletons for the life of
 * the process); the first login of a class is a first run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected BackendStandIn backend;
    /**
     * The Robolectric application; the SDK is initialised with this context, while calls that need
     * an activity get game.
     */
    protected Application app;
    /** The game's own screen, which hands its context to the SDK. */
    protected Activity game;
    /** What the game's listeners heard, in order, e.g. "loginSuccess 0 10001" or "loginFail 1 取消登录". */
    protected final List<String> heard = new ArrayList<>();
    /** The activities the SDK started and no step has taken yet, oldest first. */
    private final List<Intent> startedIntents = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
        backend.addGame(TestGame.GID, TestGame.APP_KEY);
        app = RuntimeEnvironment.getApplication();
        // A fixed device id, so every test's SDK sees the same device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for the external storage directory so the SDK's free-space checks
        // see room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // FileProvider keeps the storage roots of its first use for the process, but each test has an
        // external storage directory of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, hence setAccessible and get(null) on the next line.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Granted on the application before the SDK is initialised.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // setup takes the activity through create, start and resume, so the game hands the SDK a
        // resumed screen.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        init();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static SogouGamePlatform sdk() {
        return SogouGamePlatform.getInstance();
    }

    /** The user the SDK holds as logged in. */
    protected static UserInfo current() {
        return UserManager.getInstance().getUserInfo();
    }

    /** The init config the stand-in hands the test game, which a test sets as the server would. */
    protected JsonObject initConfig() {
        return backend.games.get(TestGame.GID).initConfig;
    }

    /** The game's config with the context SogouGamePlatform.init takes. */
    protected SogouGamePlatform.Builder config(String appKey, String appName, int gid) {
        // The Builder gets the application context, not game, as SogouGamePlatform.init takes it.
        return new SogouGamePlatform.Builder().context(app).appKey(appKey).appName(appName).gid(gid);
    }

    /** The game initialises the SDK as the test game. */
    protected void init() {
        sdk().init(config(TestGame.APP_KEY, TestGame.APP_NAME, TestGame.GID).build());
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

    /** A listener that writes what the game hears of a switch into {@link #heard}. */
    protected SwitchUserListener switchListener() {
        return new SwitchUserListener() {
            @Override
            public void switchSuccess(int code, UserInfo userInfo) {
                heard.add("switchSuccess " + code + " " + userInfo.getUserId());
            }

            @Override
            public void switchFail(int code, String msg) {
                heard.add("switchFail " + code + " " + msg);
            }
        };
    }

    /** A callback that writes what the game hears of a payment into {@link #heard}. */
    protected PayCallback payCallback() {
        return new PayCallback() {
            @Override
            public void paySuccess(String sgOrderId, String cpOrderId) {
                heard.add("paySuccess " + sgOrderId + " " + cpOrderId);
            }

            @Override
            public void payFail(int code, String sgOrderId, String cpOrderId) {
                heard.add("payFail " + code + " " + sgOrderId + " " + cpOrderId);
            }
        };
    }

    /** The game calls login. */
    protected void login() {
        sdk().login(game, loginListener());
    }

    /** The game calls login and is answered without a screen: what it hears. */
    protected String loginAnswer() throws Exception {
        // The answer is taken at index before, so results heard earlier don't count. For example,
        // with 2 lines in heard it waits for a 3rd and returns heard.get(2).
        int before = heard.size();
        login();
        waitHeard(before + 1);
        return heard.get(before);
    }

    /** The game pays as a game does; what its PayCallback hears goes to {@link #heard}. */
    protected void pay(String product, int amount, String appData, boolean appmodes) {
        sdk().pay(game, product, amount, appData, appmodes, payCallback());
    }

    /** The game calls exit; its callback writes "onCompleted" into {@link #heard}. */
    protected void exit() {
        sdk().exit(game, () -> heard.add("onCompleted"));
    }

    /**
     * Logs the game in as a new account of the stand-in, through SogouGamePlatform.login and the
     * login screen, as a player would; returns the stand-in's account.
     */
    protected Accounts.Account logIn(String name, String password) throws Exception {
        return logIn(backend.accounts.addAccount(name, password), password);
    }

    /** Logs the game in as an account the stand-in has, as {@link #logIn(String, String)} does. */
    protected Accounts.Account logIn(Accounts.Account account, String password) throws Exception {
        // login opens the SDK's screen, and signIn then finds that screen among the started
        // intents.
        login();
        signIn(account, password);
        return account;
    }

    /** The player signs in as the account on the login screen the SDK opened; the game hears loginSuccess. */
    protected void signIn(Accounts.Account account, String password) throws Exception {
        int before = heard.size();
        signIn(account.userName.replace(Accounts.PASSPORT_DOMAIN, ""), password);
        waitHeard(before + 1);
        assertEquals("loginSuccess 0 " + account.userId, heard.get(before));
    }

    /** On the login screen the SDK opened, the player types the name and password and presses login. */
    protected SogouNormalLoginActivity signIn(String name, String password) throws Exception {
        SogouNormalLoginActivity screen = started(SogouNormalLoginActivity.class);
        submit(screen, name, password);
        return screen;
    }

    /** Types the name and password on the login screen and presses login. */
    protected static void submit(Activity screen, String name, String password) {
        type(screen, "sogou_game_sdk_login_account_et", name);
        type(screen, "sogou_game_sdk_login_password_et", password);
        click(screen, "sogou_game_sdk_login_btn");
    }

    /** The player fills the real-name form under root (name, ID number, phone, the agreement) and submits it. */
    protected static void verifyRealName(View root, String name, String id) {
        type(root, "sogou_game_sdk_real_name_et", name);
        type(root, "sogou_game_sdk_document_number_et", id);
        // Every form uses this fixed phone number; only the name and ID number vary.
        type(root, "sogou_game_sdk_phone_number_et", "13800138000");
        ((CheckBox) view(root, "sogou_game_sdk_agree_btn")).setChecked(true);
        // The agreement box is checked directly before submitting, without a click.
        click(root, "sogou_game_sdk_real_name_submit_btn");
    }

    /** Runs the main looper until the game has heard n results. */
    protected void waitHeard(int n) throws Exception {
        // The condition counts lines in heard, so n is usually the size before the call plus one.
        TestGame.waitFor(() -> heard.size() >= n);
    }

    /** Runs the main looper until the player is shown the toast. */
    protected static void waitToast(String text) throws Exception {
        TestGame.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until the view of that id under root shows the text. */
    protected static void waitText(View root, String idName, String text) throws Exception {
        TestGame.waitFor(() -> text.equals(text(root, idName)));
    }

    /** Waits until a dialog of the type, other than those given, is on screen. */
    protected static <T extends Dialog> T dialog(Class<T> type, Dialog... not) throws Exception {
        // Only the latest dialog is checked. Passing dialogs in not lets a test wait for a second
        // dialog of the same type while an earlier one is still showing.
        TestGame.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return type.isInstance(latest) && latest.isShowing() && !Arrays.asList(not).contains(latest);
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The player presses one of the alert's buttons. */
    protected static void press(AlertDialog alert, int which) {
        alert.getButton(which).performClick();
        // idle runs whatever the button's click handler posted.
        idle();
    }

    /** Waits until the SDK has started an activity for an intent like this one, and takes it. */
    protected Intent startedIntent(Predicate<Intent> like) throws Exception {
        // getNextStartedActivity yields the newest intent first. Inserting each at the front of
        // newest puts them oldest first, so startedIntents stays in start order and the earliest
        // match wins.
        TestGame.waitFor(() -> {
            List<Intent> newest = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                newest.add(0, intent);
            }
            startedIntents.addAll(newest);
            // Intents that don't match stay in startedIntents for later calls.
            return startedIntents.stream().anyMatch(like);
        });
        Intent intent = startedIntents.stream().filter(like).findFirst().get();
        // Taken out so the same started activity cannot be matched twice.
        startedIntents.remove(intent);
        return intent;
    }

    /**
     * Waits until an activity of the given class is started from the game or from the SDK, and
     * brings it on screen.
     */
    protected <T extends Activity> T started(Class<T> type) throws Exception {
        // Only explicit intents have a component; implicit ones such as the install VIEW intent
        // are skipped here.
        Intent intent = startedIntent(next -> next.getComponent() != null
                && next.getComponent().getClassName().equals(type.getName()));
        // Built from the captured intent so its extras reach onCreate; setup brings the screen to
        // resumed.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Waits until the SDK asks the phone to install the apk of that file name; the bytes of the file
     * the install intent's uri hands over (the FileProvider's sogou_game_sdk is external Sogou/Game/SDK/).
     */
    protected byte[] installed(String apk) throws Exception {
        // The install is an implicit VIEW intent whose uri path ends in /Download/ and the apk
        // name.
        Intent install = startedIntent(intent -> Intent.ACTION_VIEW.equals(intent.getAction())
                && intent.getData() != null && intent.getData().getPath().endsWith("/Download/" + apk));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.evrovan.game.sdk.fileProvider", install.getData().getAuthority());
        // Maps the provider path to a storage path, e.g. "/sogou_game_sdk/Download/a.apk" becomes
        // "Sogou/Game/SDK/Download/a.apk" under external storage.
        String path = install.getData().getPath().replaceFirst("^/sogou_game_sdk/", "Sogou/Game/SDK/");
        return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), path).toPath());
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        // Runs only tasks already due; posts with a later time wait, which is why the helpers use
        // TestGame.waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The root view of the activity's or the dialog's window. */
    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The view of the SDK's resource id name under root; null when there is none. */
    protected static View find(View root, String idName) {
        // Ids are looked up by name through ResUtils with the root's context, and findViewById
        // yields null when no such view is under root.
        return root.findViewById(ResUtils.getId(root.getContext(), idName));
    }

    /** The view of the SDK's resource id name under root, which must be there. */
    protected static View view(View root, String idName) {
        View view = find(root, idName);
        // The assertion message is the id name, so a failure says which view was missing.
        assertNotNull(idName, view);
        return view;
    }

    /**
     * Sets the text directly, with no key events.
     */
    protected static void type(View root, String idName, String text) {
        ((TextView) view(root, idName)).setText(text);
    }

    protected static void click(View root, String idName) {
        view(root, idName).performClick();
        // The click runs synchronously; idle then runs whatever it posted to the main looper.
        idle();
    }

    protected static String text(View root, String idName) {
        return ((TextView) view(root, idName)).getText().toString();
    }

    /** The view of the SDK's resource id name on the activity's screen. */
    protected static View view(Activity activity, String idName) {
        // Looks through the window's decor view, so views anywhere in the activity's window are
        // found.
        return view(root(activity), idName);
    }

    protected static void type(Activity activity, String idName, String text) {
        type(root(activity), idName, text);
    }

    protected static void click(Activity activity, String idName) {
        click(root(activity), idName);
    }

    protected static String text(Activity activity, String idName) {
        return text(root(activity), idName);
    }
}
