/*
 * Runs the pay flow with the QR-code marker file present, which sends pay calls to
 * SogouQrCodePayActivity. The marker is created before each test and deleted after it, so other
 * test classes never see it. Tests follow a QR order from the button click to the backend's order
 * list, then on to paid, closed or missing. They also check how the config's qrcodePay value picks
 * the channel buttons.
 */
package com.evrovan.game.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.game.TestGame;
import com.evrovan.game.common.constants.CommonConstants;
import com.evrovan.game.pay.activity.SogouQrCodePayActivity;
import com.evrovan.game.standin.Billing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;

/** Pay in the cloud environment: the marker file under external storage is there. */
public class QrCodePayTest extends PaySteps {
    private File marker;

    @Before
    public void inTheCloud() throws Exception {
        marker = new File(CommonConstants.ENV_APP_PAY_BY_QR_CODE_FILE);
        marker.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so the exists check also
        // accepts a marker left behind.
        assertTrue(marker.createNewFile() || marker.exists());
    }

    @After
    public void outOfTheCloud() {
        marker.delete();
    }

    /** Waits until the QR code of a new order of the channel is on screen; returns the order. */
    private Billing.Order qrCode(SogouQrCodePayActivity screen, String button, String channel) throws Exception {
        // Orders are appended, so the one at the old size is the order this click created.
        int before = backend.billing.orders.size();
        click(screen, button);
        TestGame.waitFor(() -> shown(screen, "sogou_game_sdk_qrcode_pay_image"));
        Billing.Order order = backend.billing.orders.get(before);
        assertEquals(channel, order.channel);
        assertEquals("订单号：" + order.orderId + "，请扫码完成支付", text(screen, "sogou_game_sdk_qrcode_pay_order"));
        return order;
    }

    @Test
    public void qrCodePayIsPaidOnceTheOrderIsPaid() throws Exception {
        logIn("qrpayer1", "secret1");
        pay("钻石", 12, "cp-qr-1", false);
        SogouQrCodePayActivity screen = started(SogouQrCodePayActivity.class);
        Billing.Order order = qrCode(screen, "sogou_game_sdk_qrcode_pay_wechat", "weixinScan");
        assertEquals(12, order.amount);

        // Marking the order paid on the backend is enough: the screen's status checks notice it,
        // report paySuccess with the order id, and finish the screen.
        backend.billing.markPaid(order.orderId);
        waitHeard(2);
        assertEquals("paySuccess " + order.orderId + " cp-qr-1", heard.get(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theConfigPicksTheQrChannelsAndThreeClosesQrPay() throws Exception {
        logIn("qrpayer2", "secret2");
        // "3" closes QR pay, with a toast and code 3002. "1" shows only WeChat and "2" shows only
        // Alipay; neither reports anything before payment, so heard stays at 2.
        initConfig().addProperty("qrcodePay", "3");
        pay("钻石", 12, "cp-qr-2", false);
        onlyTold("扫码支付已关闭，暂时无法支付");
        assertEquals("payFail 3002 -1 cp-qr-2", heard.get(1));

        initConfig().addProperty("qrcodePay", "1");
        pay("钻石", 12, "cp-qr-2", false);
        SogouQrCodePayActivity weChatOnly = started(SogouQrCodePayActivity.class);
        assertTrue(shown(weChatOnly, "sogou_game_sdk_qrcode_pay_wechat"));
        assertTrue(!shown(weChatOnly, "sogou_game_sdk_qrcode_pay_ali"));

        initConfig().addProperty("qrcodePay", "2");
        pay("钻石", 12, "cp-qr-2", false);
        SogouQrCodePayActivity aliOnly = started(SogouQrCodePayActivity.class);
        assertTrue(!shown(aliOnly, "sogou_game_sdk_qrcode_pay_wechat"));
        assertTrue(shown(aliOnly, "sogou_game_sdk_qrcode_pay_ali"));
        assertEquals(2, heard.size());
    }

    @Test
    public void anUnpaidOrderIsCheckedUntilTheCloseAndAnOrderTheServerLacksFails() throws Exception {
        logIn("qrpayer3", "secret3");
        pay("钻石", 12, "cp-qr-3", false);
        SogouQrCodePayActivity screen = started(SogouQrCodePayActivity.class);
        qrCode(screen, "sogou_game_sdk_qrcode_pay_ali", "alipayScan");
        // Two or more status checks pass with no callback, so an unpaid order keeps being checked.
        // Closing the screen then reports code 1.
        TestGame.waitFor(() -> sent("/api/v2/payment/orderStatus") >= 2);
        assertEquals(1, heard.size());
        click(screen, "sogou_game_sdk_qrcode_pay_close");
        assertEquals("payFail 1 -1 cp-qr-3", heard.get(1));

        pay("钻石", 12, "cp-qr-4", false);
        screen = started(SogouQrCodePayActivity.class);
        // Once the backend no longer has the order, the next status check fails with CODE_NO_ORDER
        // and shows a "支付失败" toast.
        backend.billing.orders.remove(qrCode(screen, "sogou_game_sdk_qrcode_pay_wechat", "weixinScan"));
        waitHeard(3);
        assertEquals("payFail " + Billing.CODE_NO_ORDER + " -1 cp-qr-4", heard.get(2));
        waitToast("支付失败");
    }
}
