/*
 * Walks S-coin payment end to end: a first pay that sets the pay password, a wrong password, a
 * real-name gate the config can switch on, and paying while logged out. Balances are set on the
 * backend beforehand and read back afterwards to confirm what was charged.
 */
package com.evrovan.game.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrovan.game.TestGame;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.standin.BackendStandIn;
import com.evrovan.game.standin.Billing;
import com.evrovan.game.user.ui.realname.RealNameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScoinPayTest extends PaySteps {

    @Test
    public void firstPaySetsThePasswordThenPaysFromTheBalanceTheTestSet() throws Exception {
        Accounts.Account account = logIn("payer1", "secret1");
        // With a balance of 10, paying 6 leaves 4.
        backend.billing.setBalance(account.userId, 10);
        SogouPayActivity screen = scoinScreen(6, "cp-order-1", false);
        assertTrue(shown(screen, "sogou_game_sdk_pay_scoin_first"));
        // With appmodes false, the amount field is not shown.
        assertFalse(shown(screen, "sogou_game_sdk_pay_input_other_amount"));

        type(screen, "sogou_game_sdk_pay_scoin_input_pwd", "paypass1");
        type(screen, "sogou_game_sdk_pay_scoin_input_pwd_confirm", "paypass1");
        click(screen, "sogou_game_sdk_ok");
        waitToast("支付密码设置成功");
        assertTrue(shown(screen, "sogou_game_sdk_pay_scoin_not_first_rl"));
        assertEquals(BackendStandIn.md5("paypass1"), backend.billing.passwords.get(account.userId));

        payWith(screen, "paypass1");
        waitHeard(2);
        Billing.Order order = backend.billing.lastOrder();
        assertEquals("paySuccess " + order.orderId + " cp-order-1", heard.get(1));
        assertEquals(4, backend.billing.balance(account.userId));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndClosingReportsACancel() throws Exception {
        Accounts.Account account = payer("payer3", "paypass3", 50);
        SogouPayActivity screen = scoinScreen(6, "cp-order-3", false);

        payWith(screen, "wrongpass");
        waitToast("支付密码错误，请重新输入");
        settle();
        // After the refusal the latest dialog is no longer showing. There is no callback and the
        // balance is still 50, so the player can try again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, heard.size());
        assertEquals(50, backend.billing.balance(account.userId));

        click(screen, "sogou_game_sdk_pay_close");
        assertEquals("payFail 1 -1 cp-order-3", heard.get(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnverifiedPlayerIsSentToRealNameFirstWhereTheConfigAsksForIt() throws Exception {
        Accounts.Account account = payer("payer4", "paypass4", 50);
        // With authMoneyNeed on, pressing pay opens RealNameActivity before any scoin request.
        // Once verification finishes, the account is authed and a second press pays.
        initConfig().addProperty("authMoneyNeed", true);
        SogouPayActivity screen = scoinScreen(6, "cp-order-4", false);

        payWith(screen, "paypass4");
        RealNameActivity realName = started(RealNameActivity.class);
        assertEquals(0, sent("/api/v2/payment/scoin"));
        assertEquals(1, heard.size());

        verifyRealName(root(realName), "张三", "110101199001011234");
        TestGame.waitFor(realName::isFinishing);
        assertTrue(account.authed);
        clickPay(screen);
        waitHeard(2);
        assertEquals("paySuccess " + backend.billing.lastOrder().orderId + " cp-order-4", heard.get(1));
    }

    @Test
    public void payingWhileLoggedOutReports10001() throws Exception {
        // Logged out, the pay fails with 10001 and a null order id. heard.get(0) is this failure
        // because no login answer was recorded. Only a toast follows; no screen opens.
        sdk().logout(game);
        pay("宝石", 6, "cp-order-5", false);
        waitHeard(1);
        assertEquals("payFail 10001 null cp-order-5", heard.get(0));
        onlyTold("请先登录后再支付");
    }
}
