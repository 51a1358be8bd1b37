package com.evrovan.game.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovan.game.SdkTest;
import com.evrovan.game.TestGame;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.game.sdk.core.FloatMenu;
import com.evrovan.game.sdk.views.FloatMenuView;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float menu as a game shows it, and the user centre the player opens from it. */
public abstract class UserCentreSteps extends SdkTest {
    protected FloatMenu menu;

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

    /** Logs a new account in, then the game creates and shows its float menu. */
    protected Accounts.Account logInAndShow(String name) throws Exception {
        Accounts.Account account = logIn(name, "secret1");
        menu = SogouGamePlatform.getInstance().createFloatMenu(game, switchListener(), true);
        menu.show();
        idle();
        return account;
    }

    /** Logs in an account the stand-in already has, through the login screen, as {@link #logIn} does. */
    protected void logIn(Accounts.Account account, String password) throws Exception {
        int before = heard.size();
        SogouGamePlatform.getInstance().login(game, loginListener());
        Activity screen = started(SogouNormalLoginActivity.class);
        type(screen, "sogou_game_sdk_login_account_et", account.userName.replace(Accounts.PASSPORT_DOMAIN, ""));
        type(screen, "sogou_game_sdk_login_password_et", password);
        click(screen, "sogou_game_sdk_login_btn");
        waitHeard(before + 1);
    }

    /** The float icon in the game's window; null when none is there. */
    protected FloatMenuView floatView() {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        for (View view : windows.getViews()) {
            if (view instanceof FloatMenuView) {
                return (FloatMenuView) view;
            }
        }
        return null;
    }

    /** Taps the icon, then the menu item of that id; the SDK's screen it opens. */
    protected SogouFloatActivity openFromIcon(String item) throws Exception {
        FloatMenuView icon = floatView();
        icon.findViewById(ResUtils.getId(game, "sogou_game_sdk_float_icon")).performClick();
        icon.findViewById(ResUtils.getId(game, item)).performClick();
        return started(SogouFloatActivity.class);
    }

    /** The user centre's home page, opened from the icon's "我的", with its rows laid out. */
    protected SogouFloatActivity openUserCentre() throws Exception {
        SogouFloatActivity centre = openFromIcon("sogou_game_sdk_float_mine");
        waitFor(() -> ((RecyclerView) in(centre, "sogou_game_sdk_home_recyclerView")).getChildCount() > 1);
        return centre;
    }

    /** The view of that id on the screen's top page (the fragment added last). */
    protected static View in(FragmentActivity screen, String idName) {
        Fragment top = screen.getSupportFragmentManager()
                .findFragmentById(ResUtils.getId(screen, "sogou_game_sdk_fragment_container"));
        View view = top.getView().findViewById(ResUtils.getId(screen, idName));
        assertNotNull(idName, view);
        return view;
    }

    protected static void tap(FragmentActivity screen, String idName) {
        in(screen, idName).performClick();
        idle();
    }

    protected static String textIn(FragmentActivity screen, String idName) {
        return ((TextView) in(screen, idName)).getText().toString();
    }

    /** The class of the screen's top page. */
    protected static Class<?> page(FragmentActivity screen) {
        return screen.getSupportFragmentManager()
                .findFragmentById(ResUtils.getId(screen, "sogou_game_sdk_fragment_container")).getClass();
    }

    /** The first view under root whose text is that text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view under root that shows the text, or its nearest clickable parent. */
    protected static void tapText(View root, String text) {
        View view = withText(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The texts of the shown TextViews under root, each followed by "|". */
    protected static String shownText(View root) {
        StringBuilder text = new StringBuilder();
        if (root instanceof TextView && root.isShown()) {
            text.append(((TextView) root).getText()).append('|');
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(shownText(group.getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The item view at that position of the list, scrolled into view. */
    protected static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the date field, picks the day (month from 1) in the date dialog and confirms it. */
    protected static void pickDate(FragmentActivity screen, String idName, int year, int month, int day) {
        tap(screen, idName);
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static long at(int year, int month, int day) {
        return new java.util.GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis();
    }

    protected String clipboard() {
        return ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getText().toString();
    }

    protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        TestGame.waitFor(condition);
    }

    protected static void waitToast(String text) throws Exception {
        TestGame.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
