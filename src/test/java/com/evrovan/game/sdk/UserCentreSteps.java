/*
 * Steps shared by the user centre tests. A test logs in and creates and shows the float menu,
 * finds the icon among the game window's views, and opens the SDK's screens from its items. It can
 * then read those screens: the top fragment, their texts and their list rows. The menu field holds
 * the current menu so tests can show, hide and release it; createMenu replaces it. The view
 * searches go depth first in child order, so the first match in layout order wins. Dates take
 * months from 1 and convert them to the 0-based months of Calendar and DatePicker.
 */
package com.evrovan.game.sdk;

import static com.evrovan.game.TestGame.waitFor;
import static org.junit.Assert.assertNotNull;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.game.SdkTest;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.game.sdk.core.FloatMenu;
import com.evrovan.game.sdk.views.FloatMenuView;
import com.evrovan.game.standin.Accounts;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.GregorianCalendar;

/** The float menu as a game shows it, and the user centre the player opens from it. */
public abstract class UserCentreSteps extends SdkTest {
    protected FloatMenu menu;

    /** The game creates its float menu. */
    protected void createMenu() {
        menu = sdk().createFloatMenu(game, switchListener(), true);
    }

    /** Logs a new account in, then the game creates and shows its float menu. */
    protected Accounts.Account logInAndShow(String name) throws Exception {
        return logInAndShow(backend.accounts.addAccount(name, "secret1"));
    }

    /** Logs the stand-in's account in (its password "secret1"), then the game creates and shows its float menu. */
    protected Accounts.Account logInAndShow(Accounts.Account account) throws Exception {
        logIn(account, "secret1");
        createMenu();
        menu.show();
        // Runs the work the show posted, so the icon is in the window before the test looks.
        idle();
        return account;
    }

    /** The float icon in the game's window; null when none is there. */
    protected FloatMenuView floatView() {
        // The shadow of the game's window manager lists every view added to it; the icon is the
        // FloatMenuView among them.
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
        click(icon, "sogou_game_sdk_float_icon");
        click(icon, item);
        return started(SogouFloatActivity.class);
    }

    /** The user centre's home page, opened from the icon's "我的", with its rows laid out. */
    protected SogouFloatActivity openUserCentre() throws Exception {
        SogouFloatActivity centre = openFromIcon("sogou_game_sdk_float_mine");
        // More than one child means the rows after the first are laid out too.
        waitFor(() -> ((RecyclerView) view(top(centre), "sogou_game_sdk_home_recyclerView")).getChildCount() > 1);
        return centre;
    }

    private static Fragment topPage(FragmentActivity screen) {
        return screen.getSupportFragmentManager()
                .findFragmentById(ResUtils.getId(screen, "sogou_game_sdk_fragment_container"));
    }

    /** The view of the screen's top page (the fragment added last). */
    protected static View top(FragmentActivity screen) {
        return topPage(screen).getView();
    }

    /** The class of the screen's top page. */
    protected static Class<?> page(FragmentActivity screen) {
        return topPage(screen).getClass();
    }

    /** The first view under root whose text is that text. */
    protected static View withText(View root, String text) {
        // The root itself is checked before its children.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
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
        // isShown needs every ancestor to be visible, so text inside hidden parts is left out.
        if (root instanceof TextView && root.isShown()) {
            // Two visible texts "A" and "B" give "A|B|".
            text.append(((TextView) root).getText()).append('|');
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(shownText(group.getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The item view at that position of the list, scrolled into view. */
    protected static View row(RecyclerView list, int position) throws Exception {
        // The holder exists only once the row is laid out after the scroll, hence the wait.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the date field, picks the day (month from 1) in the date dialog and confirms it. */
    protected static void pickDate(FragmentActivity screen, String idName, int year, int month, int day) throws Exception {
        click(top(screen), idName);
        DatePickerDialog dialog = dialog(DatePickerDialog.class);
        // Month 3 becomes 2, March in the dialog's 0-based months.
        dialog.updateDate(year, month - 1, day);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    protected static long at(int year, int month, int day) {
        // Noon in the default time zone on that day.
        return new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis();
    }

    protected String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }
}
