/*
 * Tests the float icon in the game's window and what it opens. It covers the message badge,
 * dragging, hide, show and release, and the position a new menu inherits. It also checks the
 * anti-addiction service for a verified minor, a menu item opening its web page, and the forced
 * new login after the account logs in on another phone. drag feeds the icon a synthetic touch
 * sequence. logInElsewhere calls the backend's login endpoint directly, signed as the SDK signs
 * its requests, so the SDK's own session is afterwards reported as logged in elsewhere.
 */
package com.evrovan.game.sdk;

import static com.evrovan.game.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.evrovan.game.TestGame;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.sdk.usercenter.message.MyMessageFragment;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.standin.BackendStandIn;
import com.evrovan.game.user.ui.normal.PreventAddictionService;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class FloatMenuTest extends UserCentreSteps {

    @Test
    public void theIconShowsItsBadgeIsDraggedHiddenAndReleased() throws Exception {
        Accounts.Account player = backend.accounts.addAccount("player1", "secret1");
        // Two unread messages, so the red dot must appear.
        player.msgCount = 2;
        logIn(player, "secret1");
        createMenu();
        assertFalse(menu.isShowing());
        menu.show();
        View icon = floatView();
        assertTrue(menu.isShowing());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        // A first menu places the icon at (0, 100).
        assertEquals(0, params.x);
        assertEquals(100, params.y);
        View dot = view(icon, "sogou_game_sdk_float_red_dot");
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        // The icon's layout params are updated in place, so the same params object shows the new
        // position afterwards.
        drag(icon, 200, 300);
        assertEquals(200, params.x);
        assertEquals(300, params.y);
        // A drag does not unfold the menu.
        assertEquals(View.GONE, view(icon, "sogou_game_sdk_float_menu").getVisibility());

        menu.hide();
        assertFalse(menu.isShowing());
        assertNull(floatView());
        menu.show();
        assertTrue(menu.isShowing());
        // After release, show no longer adds an icon, so the menu cannot be used again.
        menu.release();
        assertNull(floatView());
        menu.show();
        assertNull(floatView());
        assertFalse(menu.isShowing());

        // The next menu the game creates puts the icon where the player left it.
        createMenu();
        menu.show();
        params = (WindowManager.LayoutParams) floatView().getLayoutParams();
        assertEquals(200, params.x);
        assertEquals(300, params.y);
    }

    @Test
    public void showingTheIconStartsTheAntiAddictionTimerOfAVerifiedMinor() throws Exception {
        Accounts.Account minor = backend.accounts.addAccount("player15", "secret1");
        minor.authed = true;
        // A birthday ten years before now, formatted yyyyMMdd, together with authed makes a
        // verified minor.
        minor.birthday = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(
                System.currentTimeMillis() - 10L * 365 * 24 * 3600 * 1000));
        logIn(minor, "secret1");
        // Drains the services the login started, so the next one found comes from show.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the login started
        }
        createMenu();
        menu.show();
        android.content.Intent[] started = new android.content.Intent[1];
        // The array carries the intent out of the lambda, which cannot assign a local variable.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(PreventAddictionService.class.getName(), started[0].getComponent().getClassName());
    }

    /** Drags the icon by (dx, dy) with the finger on its (10, 10). */
    private void drag(View window, int dx, int dy) {
        View icon = view(window, "sogou_game_sdk_float_icon");
        long t = SystemClock.uptimeMillis();
        // Down at (10, 10), moves to half and then the full offset, and up there, 50 ms apart;
        // idle then runs what the touches posted.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + dx / 2f, 10 + dy / 2f, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        idle();
    }

    @Test
    public void anItemOfTheIconOpensItsPage() throws Exception {
        logInAndShow("player2");
        SogouFloatActivity screen = openFromIcon("sogou_game_sdk_float_welfare");
        assertEquals(WebFragment.class, page(screen));
        assertEquals("福利", text(top(screen), "sogou_game_sdk_dialog_title_content"));
        String url = shadowOf((WebView) view(top(screen), "sogou_game_sdk_fragment_webview")).getLastLoadedUrl();
        // The welfare page address must carry gid=42 and end with from=fubiao.
        assertTrue(url, url.matches("http://g\\.evrovan\\.com/sdkv2/welfare/index\\.html\\?gid=42&.*&from=fubiao"));
        click(top(screen), "sogou_game_sdk_dialog_title_close");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLoginElsewhereClosesTheUserCentreForANewLogin() throws Exception {
        Accounts.Account account = logInAndShow("player3");
        SogouFloatActivity centre = openUserCentre();
        logInElsewhere("player3", "secret1");
        // The first request after the other login, opening the messages, is answered that the
        // session is gone. The SDK shows the toast, closes the centre, logs out and opens the
        // login screen with the account filled in.
        click(top(centre), "sogou_game_sdk_home_message");
        assertEquals(MyMessageFragment.class, page(centre));
        waitToast("账号在其他设备已登录，需重新登录...");
        assertTrue(centre.isFinishing());
        SogouNormalLoginActivity login = started(SogouNormalLoginActivity.class);
        assertFalse(sdk().isLogin());
        assertEquals("player3", text(login, "sogou_game_sdk_login_account_et"));
        type(login, "sogou_game_sdk_login_password_et", "secret1");
        click(login, "sogou_game_sdk_login_btn");
        waitToast("登录成功");
        // The new login's session key is the one the backend now holds for the account.
        assertEquals(account.session.sessionKey, current().getSessionKey());
    }

    /** The account logs in on another phone: the stand-in's login endpoint, signed as the SDK signs. */
    private void logInElsewhere(String name, String password) throws Exception {
        // The TreeMap sorts by key, so the query is always gid, password, username, each followed
        // by '&'.
        Map<String, String> params = new TreeMap<>();
        params.put("gid", String.valueOf(TestGame.GID));
        params.put("username", name + Accounts.PASSPORT_DOMAIN);
        params.put("password", BackendStandIn.md5(password));
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "utf-8")).append('&');
        }
        // The token is the md5 of that query, trailing '&' included, followed by the app key:
        // "gid=…&password=…&username=…&" + APP_KEY.
        String token = BackendStandIn.md5(query + TestGame.APP_KEY);
        // NO_PROXY goes straight to the backend, past whatever proxy port a SlowNetwork has set.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
                + "/api/v2.2/login/passport?" + query + "apiToken=" + token).openConnection(Proxy.NO_PROXY);
        try (InputStream in = connection.getInputStream()) {
            String answer = new String(in.readAllBytes(), "UTF-8");
            // Code 0 is a successful login.
            assertTrue(answer, answer.startsWith("{\"code\":0"));
        }
    }
}
