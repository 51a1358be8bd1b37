package com.evrovan.game.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.evrovan.game.TestGame;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.standin.Billing;
import com.evrovan.game.user.ui.realname.RealNameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScoinPayTest extends PaySteps {

    @Test
    public void firstPaySetsThePasswordThenPaysFromTheBalanceTheTestSet() throws Exception {
        Accounts.Account account = logIn("payer1", "secret1");
        backend.billing.setBalance(account.userId, 10);
        SogouPayActivity screen = scoinScreen(6, "cp-order-1", false);
        assertTrue(shown(screen, "sogou_game_sdk_pay_scoin_first"));
        assertFalse(shown(screen, "sogou_game_sdk_pay_input_other_amount"));

        type(screen, "sogou_game_sdk_pay_scoin_input_pwd", "paypass1");
        type(screen, "sogou_game_sdk_pay_scoin_input_pwd_confirm", "paypass1");
        click(screen, "sogou_game_sdk_ok");
        waitToast("支付密码设置成功");
        assertTrue(shown(screen, "sogou_game_sdk_pay_scoin_not_first_rl"));
        assertEquals(md5("paypass1"), backend.billing.passwords.get(account.userId));

        type(screen, "sogou_game_sdk_pay_scoin_not_first_input_pwd", "paypass1");
        clickPay(screen);
        waitHeard(2);
        Billing.Order order = backend.billing.lastOrder();
        assertEquals("paySuccess " + order.orderId + " cp-order-1", heard.get(1));
        assertEquals(4, backend.billing.balance(account.userId));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutABalanceThePlayerIsToldAndNoPaymentIsSent() throws Exception {
        Accounts.Account account = logIn("payer2", "secret2");
        backend.billing.passwords.put(account.userId, md5("paypass2"));
        SogouPayActivity screen = scoinScreen(6, "cp-order-2", false);

        type(screen, "sogou_game_sdk_pay_scoin_not_first_input_pwd", "paypass2");
        clickPay(screen);
        waitToast("对不起，金额不足\n请选择其他充值方式");
        assertEquals(0, sent("/api/v2/payment/scoin"));
        assertEquals(1, heard.size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndClosingReportsACancel() throws Exception {
        Accounts.Account account = logIn("payer3", "secret3");
        backend.billing.passwords.put(account.userId, md5("paypass3"));
        backend.billing.setBalance(account.userId, 50);
        SogouPayActivity screen = scoinScreen(6, "cp-order-3", false);

        type(screen, "sogou_game_sdk_pay_scoin_not_first_input_pwd", "wrongpass");
        clickPay(screen);
        waitToast("支付密码错误，请重新输入");
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, heard.size());
        assertEquals(50, backend.billing.balance(account.userId));

        click(screen, "sogou_game_sdk_pay_close");
        assertEquals("payFail 1 -1 cp-order-3", heard.get(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnverifiedPlayerIsSentToRealNameFirstWhereTheConfigAsksForIt() throws Exception {
        Accounts.Account account = logIn("payer4", "secret4");
        backend.games.get(TestGame.GID).initConfig.addProperty("authMoneyNeed", true);
        backend.billing.passwords.put(account.userId, md5("paypass4"));
        backend.billing.setBalance(account.userId, 50);
        SogouPayActivity screen = scoinScreen(6, "cp-order-4", false);

        type(screen, "sogou_game_sdk_pay_scoin_not_first_input_pwd", "paypass4");
        clickPay(screen);
        RealNameActivity realName = started(RealNameActivity.class);
        assertEquals(0, sent("/api/v2/payment/scoin"));
        assertEquals(1, heard.size());

        type(realName, "sogou_game_sdk_real_name_et", "张三");
        type(realName, "sogou_game_sdk_document_number_et", "110101199001011234");
        type(realName, "sogou_game_sdk_phone_number_et", "13800138000");
        ((CheckBox) view(realName, "sogou_game_sdk_agree_btn")).setChecked(true);
        click(realName, "sogou_game_sdk_real_name_submit_btn");
        TestGame.waitFor(realName::isFinishing);
        assertTrue(account.authed);
        clickPay(screen);
        waitHeard(2);
        assertEquals("paySuccess " + backend.billing.lastOrder().orderId + " cp-order-4", heard.get(1));
    }

    @Test
    public void payingWhileLoggedOutReports10001() throws Exception {
        SogouGamePlatform.getInstance().logout(game);
        pay("宝石", 6, "cp-order-5", false);
        waitHeard(1);
        assertEquals("payFail 10001 null cp-order-5", heard.get(0));
        waitToast("请先登录后再支付");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
