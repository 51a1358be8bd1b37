/*
 * Shared steps for the pay tests: opening the pay screen through the game's pay call, waiting for
 * its S-coin panel, setting up a paying account, and reading or pressing views by id name. Every
 * timed step goes through TestGame so real time and the looper clock move together. The pay
 * button's 500 ms guard needs this, and so do answers the SDK gets on other threads.
 */
package com.evrovan.game.pay;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.evrovan.game.SdkTest;
import com.evrovan.game.TestGame;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.standin.BackendStandIn;

/** The game's pay call, and what the player sees of the pay screens. */
public abstract class PaySteps extends SdkTest {

    /** The game pays for gems; the pay screen that comes up. */
    protected SogouPayActivity payScreen(int amount, String appData, boolean appmodes) throws Exception {
        pay("宝石", amount, appData, appmodes);
        return started(SogouPayActivity.class);
    }

    /** Pays, then waits for the pay screen and for its S-coin panel (the balance query answered). */
    protected SogouPayActivity scoinScreen(int amount, String appData, boolean appmodes) throws Exception {
        SogouPayActivity screen = payScreen(amount, appData, appmodes);
        // Either panel means the balance query has answered. A new account gets the first-time
        // panel; an account with a pay password gets the other.
        TestGame.waitFor(() -> shown(screen, "sogou_game_sdk_pay_scoin_first")
                || shown(screen, "sogou_game_sdk_pay_scoin_not_first_rl"));
        return screen;
    }

    /** Logs a new account in whose pay password the test set and whose balance it set to that. */
    protected Accounts.Account payer(String name, String payPassword, int balance) throws Exception {
        // The login password is always "secret1". The pay password is stored md5-hashed, the same
        // form the tests read back after the SDK sets one.
        Accounts.Account account = logIn(name, "secret1");
        backend.billing.passwords.put(account.userId, BackendStandIn.md5(payPassword));
        backend.billing.setBalance(account.userId, balance);
        return account;
    }

    protected static boolean shown(Activity activity, String idName) {
        View view = find(root(activity), idName);
        // A missing view and a view that is present but not shown (itself or an ancestor not
        // visible) both count as not shown.
        return view != null && view.isShown();
    }

    /** The pay button: the SDK ignores pay clicks less than 500 ms of real time apart. */
    protected static void clickPay(Activity screen) throws Exception {
        // Pausing first means each press lands more than 500 ms after the one before, so it is
        // never ignored.
        TestGame.pause();
        click(screen, "sogou_game_sdk_pay_ok");
    }

    /** The player types the pay password on the S-coin panel and presses pay. */
    protected static void payWith(Activity screen, String payPassword) throws Exception {
        type(screen, "sogou_game_sdk_pay_scoin_not_first_input_pwd", payPassword);
        clickPay(screen);
    }

    /** The player is only told: the toast shows, and once the SDK has done no pay screen has opened. */
    protected void onlyTold(String toast) throws Exception {
        waitToast(toast);
        // Settling before the check lets a pay screen that opens late still be caught.
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Lets the SDK finish what it is doing (answers in flight, posted work). */
    protected static void settle() throws Exception {
        // The 1.5 s real-time wait runs through waitFor so the looper clock moves with it; idle
        // then runs whatever work is due.
        long end = System.currentTimeMillis() + 1500;
        TestGame.waitFor(() -> System.currentTimeMillis() > end);
        idle();
    }

    protected int sent(String path) {
        return backend.requests(path).size();
    }
}
