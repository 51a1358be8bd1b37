package com.evrovan.game.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrovan.game.TestGame;
import com.evrovan.game.standin.BackendStandIn;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.ui.third.SogouThirdLoginActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Its own JVM: a third-party login makes the next screen the third party's. */
public class ThirdPartyLoginTest extends AccountSteps {

    @Test
    public void thirdPartyLogInAndItsReturn() throws Exception {
        SogouNormalLoginActivity screen = loginScreen();
        click(screen, "sogou_game_sdk_login_qq");
        authorize(started(SogouThirdLoginActivity.class));
        waitHeard(1);
        Accounts.Account account = backend.accounts.find("player@qq.sohu.com");
        assertEquals("loginSuccess 0 " + account.userId, heard.get(0));
        assertEquals(account.session.sessionKey, current().getSessionKey());

        // Later the stored session is refused (the account logged in elsewhere): the third party's screen comes back.
        backend.accounts.newSession(account);
        sdk().logout(game);
        login();
        authorize(started(SogouThirdLoginActivity.class));
        waitHeard(2);
        assertEquals("loginSuccess 0 " + account.userId, heard.get(1));
    }

    /** The third party's page can't be had: its screen closes and the login screen says why. */
    @Test
    public void loginPageRefused() throws Exception {
        // Overwrites the endpoint that Accounts registered on this path, so every request for a
        // login URL gets code 1 with this message.
        backend.api("/api/v2/login/3rd/v2", request -> BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "QQ登录维护中"));
        SogouNormalLoginActivity screen = loginScreen();
        click(screen, "sogou_game_sdk_login_qq");
        SogouThirdLoginActivity third = started(SogouThirdLoginActivity.class);
        TestGame.waitFor(third::isFinishing);
        assertEquals("QQ登录维护中", text(screen, "sogou_game_sdk_login_error_tv"));
        assertTrue(heard.isEmpty());
    }

    /** The player authorizes on the third party's page, whose link sends the WebView to the callback URL. */
    private static void authorize(SogouThirdLoginActivity third) throws Exception {
        WebView web = (WebView) view(third, "sogou_game_sdk_login_third_webview");
        WebSettings settings = web.getSettings();
        assertFalse(settings.getSaveFormData() || settings.getSavePassword()); // what the player types there is not kept
        TestGame.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Keeps only the href value, which is the callback URL carrying its one-time code. With no
        // href, the whole page would stay.
        String link = page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }
}
