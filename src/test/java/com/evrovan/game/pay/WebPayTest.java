/*
 * Tests the web pay path from the pay screen to the game's listener. The player picks the pay
 * option, and the order page the server returns opens in PayWebViewActivity. webPage clicks the
 * option and checks the new order against the loaded address. tap fetches the page over HTTP and
 * hands one of its links to the web view's client, as a real tap would. closed passes the page's
 * result back to the pay screen the way the system would. Each test then reads what the game
 * heard, in order, from heard.
 */
package com.evrovan.game.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evrovan.game.TestGame;
import com.evrovan.game.pay.activity.FeedbackWebActivity;
import com.evrovan.game.pay.activity.PayWebViewActivity;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.standin.Billing;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPayTest extends PaySteps {

    /** The player picks WeChat pay: the page the server returned opens in the pay web view. */
    private PayWebViewActivity webPage(SogouPayActivity screen) throws Exception {
        click(screen, "sogou_game_sdk_pay_wechat");
        PayWebViewActivity page = started(PayWebViewActivity.class);
        Billing.Order order = backend.billing.lastOrder();
        // The order the click created must carry the "weixinWap" channel.
        assertEquals("weixinWap", order.channel);
        // The page address ends with the order id after its last '/': an address ending ".../abc"
        // must belong to order "abc".
        assertEquals(order.orderId, urlOf(page).substring(urlOf(page).lastIndexOf('/') + 1));
        return page;
    }

    private static String urlOf(PayWebViewActivity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    private static WebView webView(PayWebViewActivity page) {
        return (WebView) view(page, "sogou_game_pay_webview");
    }

    /** The page closes and the pay screen gets its result, as the system hands it back. */
    private static void closed(SogouPayActivity screen, PayWebViewActivity page) {
        ShadowActivity shadow = shadowOf(page);
        // The shadow never delivers the result by itself, so the pay screen only reacts to the
        // page once this is called.
        shadowOf(screen).receiveResult(page.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The player taps the page's link whose address holds the text; the web view asks its client. */
    private static void tap(PayWebViewActivity page, String part) throws Exception {
        String html;
        // The link is read from what the server really serves at the loaded address, not from a
        // copy kept in the test.
        try (InputStream in = new URL(urlOf(page)).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the whole href value that holds part anywhere in it; Pattern.quote keeps the
        // dots and slashes of part literal.
        Matcher link = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(html);
        assertTrue(part, link.find());
        // True means the client handled the address itself instead of leaving the web view to load
        // it.
        assertTrue(shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), link.group(1)));
    }

    @Test
    public void weChatWebPayIsPaidOnceTheOrderIsPaid() throws Exception {
        logIn("webpayer1", "secret1");
        SogouPayActivity screen = payScreen(30, "cp-web-1", false);
        PayWebViewActivity page = webPage(screen);
        Billing.Order order = backend.billing.lastOrder();
        assertEquals(30, order.amount);

        // The order is paid on the server before the result link is tapped, so the check that the
        // tap causes finds it paid.
        backend.billing.markPaid(order.orderId);
        // the page went on once before it reached the result, so the web view can go back
        shadowOf(webView(page)).pushEntryToHistory(urlOf(page));
        shadowOf(webView(page)).pushEntryToHistory(urlOf(page) + "#wechat");
        tap(page, "/order/wallet/result.html");
        assertEquals(PayWebViewActivity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        closed(screen, page);
        // The pay result is the second thing heard, at index 1.
        waitHeard(2);
        assertEquals("paySuccess " + order.orderId + " cp-web-1", heard.get(1));
    }

    @Test
    public void anUnpaidOrderIsUnknownAndAnOrderTheServerLacksFailsThePayment() throws Exception {
        logIn("webpayer2", "secret2");
        SogouPayActivity screen = payScreen(30, "cp-web-2", false);

        PayWebViewActivity page = webPage(screen);
        tap(page, "weixin://");
        Intent weChat = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weChat.getAction());
        // That app comes back cancelled while the order is still unpaid. The result is then
        // unknown: a toast, nothing new heard, and the pay screen stays open for another try.
        shadowOf(page).receiveResult(weChat, PayWebViewActivity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
        closed(screen, page);
        waitToast("未查询到支付结果");
        assertEquals(1, heard.size());
        assertFalse(screen.isFinishing());

        page = webPage(screen);
        Billing.Order order = backend.billing.lastOrder();
        // With the order gone from the backend's list, the query after the back button fails, and
        // the game hears payFail with CODE_NO_ORDER.
        backend.billing.orders.remove(order);
        click(page, "sogou_game_sdk_back_img_button");
        closed(screen, page);
        waitHeard(2);
        assertEquals("payFail " + Billing.CODE_NO_ORDER + " " + order.orderId + " cp-web-2", heard.get(1));
    }

    @Test
    public void theSCoinHelpPageKeepsItsOwnSiteAndOpensOtherSitesOutside() throws Exception {
        logIn("webpayer3", "secret3");
        SogouPayActivity screen = scoinScreen(6, "cp-web-3", false);
        TestGame.pause();
        click(screen, "sogou_game_sdk_pay_scoin_about");
        WebView web = (WebView) view(started(FeedbackWebActivity.class), "sogou_game_sdk_fragment_webview");
        String own = "http://games.example/static/scoin/rules.html", other = "http://www.example.org/";
        // The client takes both addresses (true), but only the page's own one is loaded in the web
        // view; the other goes out as an ACTION_VIEW intent carrying it as data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        assertEquals(other, startedIntent(next -> Intent.ACTION_VIEW.equals(next.getAction())).getDataString());
    }
}
