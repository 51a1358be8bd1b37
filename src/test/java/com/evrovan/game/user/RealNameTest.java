/*
 * Tests the real-name step when the init config asks for it: a verified adult, an under-age ID
 * that starts the anti-addiction service, and the form's checks followed by leaving unverified.
 * The game's login answer waits until the real-name screen is done. The under-age case drives
 * PreventAddictionService directly, steering its stored deadline in the threeAfter preferences and
 * sending time-tick broadcasts.
 */
package com.evrovan.game.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.dialog.StartNoticeDialog;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.user.ui.normal.PreventAddictionService;
import com.evrovan.game.user.ui.realname.RealNameActivity;
import com.evrovan.game.user.ui.realname.RealNameFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The init config asks for real names (not forced): the game hears of the login after the verification. */
public class RealNameTest extends AccountSteps {

    @Before
    public void authNeed() {
        initConfig().addProperty("authNeed", true);
    }

    @Test
    public void realNameAtLogIn() throws Exception {
        Accounts.Account account = backend.accounts.addAccount("adult1", "secret1");
        RealNameActivity screen = realNameScreen("adult1");
        // Collects what the fragment reports on commit, to check it fires once with true.
        List<Boolean> committed = new ArrayList<>();
        ((RealNameFragment) screen.getSupportFragmentManager().findFragmentByTag("RealNameFragment"))
                .setCommitAuthListener(committed::add);
        // Neither the game nor the listener has heard anything before the form is sent.
        assertTrue(heard.isEmpty());
        assertTrue(committed.isEmpty());
        verifyRealName(root(screen), "张三", "110101199001011234");
        waitHeard(1);
        assertEquals(Collections.singletonList(true), committed);
        assertEquals("loginSuccess 0 " + account.userId, heard.get(0));
        // The backend marks the account verified, and the SDK also stores is_authed locally.
        assertTrue(account.authed);
        assertTrue(SPUtils.getInstance().getBoolean("is_authed"));
        // No service was started, so this ID's 1990 birth date does not start anti-addiction.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void underAgeIdStartsAntiAddiction() throws Exception {
        backend.accounts.addAccount("young1", "secret1");
        // A birth date twelve years back makes the holder under age.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -12);
        // The ID is 110101, then the birth date as yyyyMMdd, then 1234.
        verifyRealName(root(realNameScreen("young1")), "李四", "110101" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "1234");
        waitHeard(1);
        Intent service = shadowOf(app).getNextStartedService();
        // The service the SDK started is the anti-addiction one.
        assertEquals(PreventAddictionService.class.getName(), service.getComponent().getClassName());

        // An earlier session left its deadline behind; this one's first minute sets a deadline three hours on.
        SPUtils threeAfter = SPUtils.getInstance("threeAfter");
        threeAfter.put("isfirst", true);
        threeAfter.put("threeTime", "202001011500");
        // Robolectric does not run a started service itself, so it is built from the started
        // intent and given a start command.
        Robolectric.buildService(PreventAddictionService.class, service).create().startCommand(0, 1);
        // A minute tick makes the service look at the stored deadline.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm");
        // The deadline and the current minute are both yyyyMMddHHmm strings, so string order is
        // time order and the new deadline is later than now.
        assertTrue(threeAfter.getString("threeTime").compareTo(minute.format(new Date())) > 0);
        // The deadline's own minute passes with the phone asleep: the next minute shows the reminder.
        threeAfter.put("threeTime", minute.format(new Date(System.currentTimeMillis() - 60000)));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The reminder shows as a StartNoticeDialog.
        dialog(StartNoticeDialog.class);
    }

    /** The form wants a name; the server checks the ID number and its message shows; leaving unverified still logs in. */
    @Test
    public void idCheckAndLeaving() throws Exception {
        Accounts.Account account = backend.accounts.addAccount("adult2", "secret1");
        RealNameActivity screen = realNameScreen("adult2");
        // The form itself refuses an empty name; the single authInfo request counted at the end
        // shows this try never reached the server.
        verifyRealName(root(screen), "", "110101199001011234");
        assertEquals("请输入您的名字!", text(screen, "sogou_game_sdk_real_name_error_info_tv"));
        // A 14-digit ID passes the form and is refused by the server, whose message is shown.
        verifyRealName(root(screen), "王五", "11010119900101");
        waitText(root(screen), "sogou_game_sdk_real_name_error_info_tv", "证件号码格式错误");
        assertTrue(heard.isEmpty());
        screen.finish(); // the player goes back (Robolectric's back handling skips the screen's own finish)
        waitHeard(1);
        assertEquals("loginSuccess 0 " + account.userId, heard.get(0));
        assertEquals(1, backend.requests("/api/v2/user/authInfo").size());
        // Leaving unverified still logs the player in, but the account stays unverified.
        assertFalse(account.authed);
    }
}
