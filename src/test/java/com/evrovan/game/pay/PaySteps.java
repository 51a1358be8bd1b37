package com.evrovan.game.pay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evrovan.game.SdkTest;
import com.evrovan.game.TestGame;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.standin.BackendStandIn;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The game's pay call, and what the player sees of the pay screens. */
public abstract class PaySteps extends SdkTest {

    /** The game pays as a game does; what its PayCallback hears goes to {@link #heard}. */
    protected void pay(String product, int amount, String appData, boolean appmodes) {
        SogouGamePlatform.getInstance().pay(game, product, amount, appData, appmodes, new PayCallback() {
            @Override
            public void paySuccess(String sgOrderId, String cpOrderId) {
                heard.add("paySuccess " + sgOrderId + " " + cpOrderId);
            }

            @Override
            public void payFail(int code, String sgOrderId, String cpOrderId) {
                heard.add("payFail " + code + " " + sgOrderId + " " + cpOrderId);
            }
        });
    }

    /** Pays, then waits for the pay screen and for its S-coin panel (the balance query answered). */
    protected SogouPayActivity scoinScreen(int amount, String appData, boolean appmodes) throws Exception {
        pay("宝石", amount, appData, appmodes);
        SogouPayActivity screen = started(SogouPayActivity.class);
        TestGame.waitFor(() -> shown(screen, "sogou_game_sdk_pay_scoin_first")
                || shown(screen, "sogou_game_sdk_pay_scoin_not_first_rl"));
        return screen;
    }

    protected static boolean shown(android.app.Activity activity, String idName) {
        View view = activity.findViewById(com.evrovan.game.common.utils.ResUtils.getId(activity, idName));
        return view != null && view.isShown();
    }

    /** The pay button: the SDK ignores pay clicks less than 500 ms of real time apart. */
    protected static void clickPay(android.app.Activity screen) throws Exception {
        pause();
        click(screen, "sogou_game_sdk_pay_ok");
    }

    /** 600 ms pass, of real time and of the main looper's clock. */
    protected static void pause() throws Exception {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs the main looper until the player is shown the toast. */
    protected static void waitToast(String text) throws Exception {
        TestGame.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the SDK finish what it is doing (answers in flight, posted work). */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        TestGame.waitFor(() -> System.currentTimeMillis() > end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int sent(String path) {
        return backend.requests(path).size();
    }

    protected static String md5(String text) throws Exception {
        return BackendStandIn.md5(text);
    }
}
