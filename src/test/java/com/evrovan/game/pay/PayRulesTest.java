/*
 * Checks how the init config and the backend's billing state shape the pay flow: hidden channels,
 * tips, the payment switch, voucher choice, typed amounts, pay password errors and server
 * refusals. Each test logs in a fresh account, edits the config or billing, then opens the pay
 * screen through PaySteps. It then watches views, toasts, the requests sent and the callbacks in
 * heard, where index 0 is the login answer.
 */
package com.evrovan.game.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evrovan.game.TestGame;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.standin.BackendStandIn;
import com.evrovan.game.standin.Billing;

import org.junit.Test;

public class PayRulesTest extends PaySteps {

    @Test
    public void theConfigsHiddenChannelsAndTipsShapeThePayScreen() throws Exception {
        logIn("rules1", "secret1");
        // A tip keyed to channel "s" shows its text in the tips view of the S-coin screen.
        initConfig().add("tips", backend.gson.toJsonTree(new Object[]{
                java.util.Map.of("channel", "s", "tipText", "充值满100送10", "links", new Object[0])}));
        // With "15", the WeChat option is hidden while the S-coin panel still comes up.
        initConfig().getAsJsonObject("payment").addProperty("hideChannel", "15");
        SogouPayActivity scoinOnly = scoinScreen(6, "cp-r1", false);
        assertFalse(shown(scoinOnly, "sogou_game_sdk_pay_wechat"));
        assertEquals("充值满100送10", text(scoinOnly, "sogou_game_sdk_pay_tips"));

        // With "5", WeChat shows and no pay_ok view exists in the tree at all.
        initConfig().getAsJsonObject("payment").addProperty("hideChannel", "5");
        SogouPayActivity weChatOnly = payScreen(6, "cp-r1", false);
        assertTrue(shown(weChatOnly, "sogou_game_sdk_pay_wechat"));
        assertNull(find(root(weChatOnly), "sogou_game_sdk_pay_ok"));

        // Hiding both leaves no channel: the pay fails with 3002, no order id (-1), and the screen
        // finishes.
        initConfig().getAsJsonObject("payment").addProperty("hideChannel", "5,15");
        SogouPayActivity none = payScreen(6, "cp-r1", false);
        assertEquals("payFail 3002 -1 cp-r1", heard.get(1));
        assertTrue(none.isFinishing());
    }

    @Test
    public void paymentSwitchedOffOnlyTellsThePlayer() throws Exception {
        logIn("rules2", "secret2");
        // With "0", only a toast is shown: no pay screen opens and no callback arrives, so heard
        // keeps just the login answer.
        initConfig().addProperty("paymentSwitch", "0");
        pay("宝石", 6, "cp-r2", false);
        onlyTold("支付异常~");
        assertEquals(1, heard.size());
    }

    @Test
    public void theFirstVoucherIsKeptOnlyForAnAmountThatReachesItAndHiddenCouponsSkipTheQuery() throws Exception {
        Accounts.Account account = logIn("rules3", "secret3");
        // The voucher needs an amount of 50. Paying 30 queries with amount 30, but 30 < 50, so
        // none is kept. Paying 60 keeps it (condAmount "50"). Paying 30 again clears it.
        backend.billing.addVoucher(account.userId, 5, 50);
        scoinScreen(30, "cp-r3", false);
        assertEquals("30", backend.requests("/api/v2/quan/conlist").get(0).param("amount"));
        assertNull(Constants.Keys.VOUCHER);

        scoinScreen(60, "cp-r3", false);
        assertEquals("50", Constants.Keys.VOUCHER.condAmount);
        scoinScreen(30, "cp-r3", false);
        assertNull(Constants.Keys.VOUCHER);

        // With "6", the fourth screen skips the voucher query, so the count stays at 3 across four
        // screens.
        initConfig().getAsJsonObject("payment").addProperty("hideChannel", "6");
        scoinScreen(60, "cp-r3", false);
        assertEquals(3, sent("/api/v2/quan/conlist"));
    }

    @Test
    public void theAmountTheplayerTypesIsWhatIsCheckedAndPaidInFen() throws Exception {
        Accounts.Account account = payer("rules4", "paypass4", 20);
        SogouPayActivity screen = scoinScreen(6, "cp-r4", true);
        type(screen, "sogou_game_sdk_pay_scoin_not_first_input_pwd", "paypass4");

        // The balance is 20. "0" is outside 1–100000 and rejected. "30" updates the shown amount
        // but exceeds the balance, so a toast is shown, there is no callback and the screen stays.
        // Emptying the field falls back to the game's 6. No pay request is sent yet.
        type(screen, "sogou_game_sdk_pay_input_other_amount", "0");
        clickPay(screen);
        waitToast("请输入1-100000内的金额！");
        type(screen, "sogou_game_sdk_pay_input_other_amount", "30");
        assertEquals("支付金额：30元", text(screen, "sogou_game_sdk_pay_money"));
        clickPay(screen);
        waitToast("对不起，金额不足\n请选择其他充值方式");
        assertEquals(1, heard.size());
        assertFalse(screen.isFinishing());
        type(screen, "sogou_game_sdk_pay_input_other_amount", "");
        assertEquals("支付金额：6元", text(screen, "sogou_game_sdk_pay_money"));
        assertEquals(0, sent("/api/v2/payment/scoin"));

        // 12 yuan is sent as "1200" (12 × 100 fen), and the balance drops from 20 to 8.
        type(screen, "sogou_game_sdk_pay_input_other_amount", "12");
        clickPay(screen);
        waitHeard(2);
        assertEquals("paySuccess " + backend.billing.lastOrder().orderId + " cp-r4", heard.get(1));
        assertEquals("1200", backend.requests("/api/v2/payment/scoin").get(0).param("amount"));
        assertEquals(8, backend.billing.balance(account.userId));
    }

    @Test
    public void badPasswordsAndTheServersRefusalAreShownWhereThePasswordIsSet() throws Exception {
        Accounts.Account account = logIn("rules5", "secret5");
        SogouPayActivity screen = scoinScreen(6, "cp-r5", false);
        // "abc" is under six characters, then the two entries differ. Both are caught locally, so
        // setPassword is never sent.
        type(screen, "sogou_game_sdk_pay_scoin_input_pwd", "abc");
        type(screen, "sogou_game_sdk_pay_scoin_input_pwd_confirm", "abc");
        click(screen, "sogou_game_sdk_ok");
        assertEquals("注意：密码6-16个字符，区分大小写", text(screen, "sogou_game_sdk_pay_input_pay_pwd_error_tips"));
        type(screen, "sogou_game_sdk_pay_scoin_input_pwd_confirm", "abcdefg");
        type(screen, "sogou_game_sdk_pay_scoin_input_pwd", "abcdefh");
        click(screen, "sogou_game_sdk_ok");
        assertEquals("两次输入的密码不一致", text(screen, "sogou_game_sdk_pay_input_pay_pwd_error_tips"));
        assertEquals(0, sent("/api/v2/payment/scoin/setPassword"));

        // The backend already holds a password for this account, so the submit from the confirm
        // field's GO action is refused. The message shows in the error tips, the first-time panel
        // stays, and the stored hash is untouched.
        backend.billing.passwords.put(account.userId, BackendStandIn.md5("elsewhere"));
        type(screen, "sogou_game_sdk_pay_scoin_input_pwd", "abcdefg");
        // Puts 600 ms of both clocks between the earlier ok click and this submit.
        TestGame.pause();
        ((TextView) view(screen, "sogou_game_sdk_pay_scoin_input_pwd_confirm")).onEditorAction(EditorInfo.IME_ACTION_GO);
        waitText(root(screen), "sogou_game_sdk_pay_input_pay_pwd_error_tips", "支付密码已设置");
        assertTrue(shown(screen, "sogou_game_sdk_pay_scoin_first"));
        assertEquals(BackendStandIn.md5("elsewhere"), backend.billing.passwords.get(account.userId));
    }

    @Test
    public void aRefusalOtherThanAWrongPasswordEndsThePaymentWithItsCode() throws Exception {
        Accounts.Account account = payer("rules6", "paypass6", 50);
        SogouPayActivity screen = scoinScreen(6, "cp-r6", false);
        // Refresh queries the balance again: 50 before the change, 70 after, with an "已更新" toast.
        assertEquals("S豆余额：50", text(screen, "sogou_game_sdk_pay_scoin_balance"));
        backend.billing.setBalance(account.userId, 70);
        click(screen, "sogou_game_sdk_pay_refresh");
        waitToast("已更新");
        assertEquals("S豆余额：70", text(screen, "sogou_game_sdk_pay_scoin_balance"));

        // A balance of 2 is below 6, so the server refuses with CODE_NOT_ENOUGH. Unlike a wrong
        // password, this ends the payment: a callback with -1, a toast, and the screen finishing.
        backend.billing.setBalance(account.userId, 2);
        payWith(screen, "paypass6");
        waitHeard(2);
        assertEquals("payFail " + Billing.CODE_NOT_ENOUGH + " -1 cp-r6", heard.get(1));
        waitToast("S豆余额不足");
        assertTrue(screen.isFinishing());
    }
}
