/*
 * Drives the example game end to end as a JUnit test that main runs directly. init registers the
 * game with the backend; playTheExampleGame then adds two accounts, builds the activity, presses
 * each button by its label and waits for the result text to change before printing it. press and
 * report share shownBefore, the text seen just before a click, so every step must change the
 * displayed text before report can move on.
 */
package com.evrovan.game.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.game.SdkTest;
import com.evrovan.game.TestGame;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.sdk.dialog.ExitDialog;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;

/**
 * The start: runs the example game under Robolectric against the backend stand-in (started on a free
 * port of this machine, the JVM's proxy settings pointed at it, as SdkTest does), presses each of the
 * game's buttons in turn, plays the player's part on the SDK's screens with a stand-in account, and
 * prints what the game's screen shows after each call. The SDK runs on the example game's own config
 * and sogou_channel asset (example/assets).
 */
public class ExampleLauncher extends SdkTest {
    private ExampleGameActivity example;
    private String shownBefore = "";

    public static void main(String[] args) {
        // Robolectric's preinstrumented jars are turned off before JUnit starts; the process exits
        // with 1 if any test failed, after printing each failure's trace.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(ExampleLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The example game's onCreate initialises the SDK; the launcher only makes its game known to the stand-in. */
    @Override
    protected void init() {
        backend.addGame(ExampleGameActivity.GID, ExampleGameActivity.APP_KEY);
    }

    @Test
    public void playTheExampleGame() throws Exception {
        // Two accounts are needed: the first signs in at login and the second at the switch-user
        // step.
        backend.accounts.addAccount("demo", "demo123");
        backend.accounts.addAccount("demo2", "demo456");
        example = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();

        press("登录");
        signIn("demo", "demo123");
        report("demo");
        press("支付");
        click(started(SogouPayActivity.class), "sogou_game_sdk_pay_close");
        report("支付");
        press("悬浮菜单");
        report("悬浮菜单");
        press("切换账号");
        signIn("demo2", "demo456");
        report("demo2");
        press("注销");
        report("注销");
        press("退出");
        click(root(dialog(ExitDialog.class)), "sogou_game_sdk_btn_quit");
        report("退出");
    }

    private void press(String name) {
        // Buttons are matched by their exact text; a label with no matching button throws
        // IllegalArgumentException.
        for (int i = 0; i < layout().getChildCount(); i++) {
            View child = layout().getChildAt(i);
            if (child instanceof Button && name.contentEquals(((Button) child).getText())) {
                // The text is recorded before the click, so report can tell the click's answer
                // apart from the previous one.
                shownBefore = result().getText().toString();
                child.performClick();
                idle();
                return;
            }
        }
        throw new IllegalArgumentException(name);
    }

    private ViewGroup layout() {
        // The content frame's first child is the LinearLayout passed to setContentView, and that
        // layout's first child is the result TextView, which was added before the buttons.
        return (ViewGroup) ((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0);
    }

    private TextView result() {
        return (TextView) layout().getChildAt(0);
    }

    private void report(String step) throws Exception {
        TestGame.waitFor(() -> !result().getText().toString().equals(shownBefore));
        System.out.println("[示例游戏] " + step + " → " + result().getText());
    }
}
