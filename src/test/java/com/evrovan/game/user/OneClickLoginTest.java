/*
 * Tests the one-click login that the init config turns on. The player presses the one-click button
 * and the SDK texts the backend's number. Once the backend receives that text from a phone number,
 * the game hears of a login as that number. Before each test the SMS permission is granted and a
 * proxy SMS service is registered so SmsManager can send. The second test checks that the screen's
 * other way leads to the account screen.
 */
package com.evrovan.game.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.evrovan.game.TestGame;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.user.ui.oneclick.SogouOneClickLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;
import java.util.Collections;

/** The init config asks for one-click login: the phone texts the server and is logged in as its number. */
public class OneClickLoginTest extends AccountSteps {

    @Before
    public void oneKeyLogin() {
        initConfig().addProperty("oneKeyLogin", true);
        // Sending a text needs this permission granted to the app.
        shadowOf(app).grantPermissions("android.permission.SEND_SMS");
        // The phone's SMS service, which Robolectric lacks under SDK 35 ("Sms is not supported"): SmsManager only
        // asks it which SIM sends; ShadowSmsManager records the text.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (proxy, method, args) -> method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? false : "asBinder".equals(method.getName()) ? new Binder() : null));
    }

    @Test
    public void oneClickLogIn() throws Exception {
        login();
        SogouOneClickLoginActivity screen = started(SogouOneClickLoginActivity.class);
        click(screen, "sogou_game_sdk_one_click_btn");
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The text is sent off the test's thread, so the test waits until the shadow has recorded
        // one.
        TestGame.waitFor(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        // The text goes to the number the backend gives for one-click login.
        assertEquals(backend.accounts.smsNumber, sent.getDestinationAddress());
        // The backend is handed the text as if sent from this number, which logs the player in.
        backend.accounts.receiveSms("13800138000", sent.getText());
        waitHeard(1);
        Accounts.Account account = backend.accounts.find("13800138000");
        assertEquals("loginSuccess 0 " + account.userId, heard.get(0));
        // The user is the phone number with a mail domain added.
        assertEquals("13800138000@sohu.com", current().getUser());
    }

    /** The way to the account screen hands it the game's listener: no cancel is reported for the one-click screen. */
    @Test
    public void otherWayToLogIn() throws Exception {
        Accounts.Account account = backend.accounts.addAccount("player1", "secret1");
        login();
        // The one-click screen's other link opens the account screen.
        click(started(SogouOneClickLoginActivity.class), "sogou_game_sdk_one_click_other");
        signIn(account, "secret1");
        // Only the success is heard; leaving the one-click screen reports no cancel.
        assertEquals(Collections.singletonList("loginSuccess 0 " + account.userId), heard);
    }
}
