/*
 * Drives the user centre that SogouFloatActivity shows, through Robolectric. Each test seeds the
 * backend with the player's content, logs in, opens the centre, taps views found by resource name,
 * and waits for the pages' server calls to land. Checks read a view's visible texts joined by "|"
 * and the requests the backend recorded with their parameters. Content is put on the backend
 * before the page that loads it is opened or refreshed, so the load the test waits for carries it.
 */
package com.evrovan.game.sdk;

import static com.evrovan.game.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.view.SogouViewGroup;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.game.sdk.fragment.HomeFragment;
import com.evrovan.game.sdk.usercenter.message.MessageDetailFragment;
import com.evrovan.game.sdk.usercenter.message.MyMessageFragment;
import com.evrovan.game.sdk.usercenter.recharge.RechargeFragment;
import com.evrovan.game.standin.Accounts;
import com.evrovan.game.standin.BackendStandIn;
import com.evrovan.game.standin.Billing;
import com.evrovan.game.standin.Content;
import com.evrovan.game.user.ui.realname.RealNameFragment;
import com.evrovan.game.user.ui.register.BindPhoneFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UserCentreTest extends UserCentreSteps {

    /**
     * Robolectric does not render the page, so the shadow's last loaded URL is what the centre's
     * web fragment was told to open; tests match only part of its path or query.
     */
    private String webUrl(SogouFloatActivity centre) {
        return shadowOf((WebView) view(top(centre), "sogou_game_sdk_fragment_webview")).getLastLoadedUrl();
    }

    @Test
    public void theHomePageShowsItsSectionsAndOpensTheirPages() throws Exception {
        // The content is seeded before login and before the centre opens, so the home page's first
        // load carries every section.
        Content content = backend.content;
        content.banner = new Content.Activity("b1", "暑期大促");
        content.activities.add(new Content.Activity("a1", "周末双倍经验"));
        content.recommended.add(new Content.Game("101", "星际远征", "com.example.star"));
        for (String name : new String[]{"仙侠世界", "三国志", "赛车手"}) {
            // Ids and packages use the list size before each add: the three games get ids 200, 201
            // and 202 and packages r0, r1 and r2. That makes 三国志 id 201, the appId asserted after
            // its row is tapped.
            content.ranked.add(new Content.Game("20" + content.ranked.size(), name, "com.example.r" + content.ranked.size()));
        }
        logInAndShow("player4");
        SogouFloatActivity centre = openUserCentre();
        RecyclerView home = (RecyclerView) view(top(centre), "sogou_game_sdk_home_recyclerView");
        // The count of 10, the texts of rows 3 and 4 and the shown banner image together mean
        // every section has arrived. By the checks below, row 0 is the player, row 2 the banner,
        // rows 3 and 4 the activity and the recommended game, row 7 the second ranked game and row
        // 9 the end footer.
        waitFor(() -> home.getAdapter().getItemCount() == 10 && shownText(row(home, 3)).contains("周末双倍经验")
                && shownText(row(home, 4)).contains("星际远征") && view(row(home, 2),
                "sogou_game_sdk_home_banner_img").isShown());
        // The header shows the name, a zero S豆 balance for a new player, then the phone, real-name
        // and password links in that order.
        assertTrue(shownText(row(home, 0)).startsWith("player4|S豆：0|绑定手机|实名认证|修改密码|"));
        assertTrue(shownText(row(home, 3)).startsWith("最新活动|周末双倍经验|"));
        assertTrue(shownText(row(home, 4)), shownText(row(home, 4)).startsWith("新游礼荐|星际远征|网游|0.03M|下载|"));
        // A ranked row shows its download button before the name, the category and the size.
        assertEquals("下载|三国志|角色扮演|0.03M|", shownText(row(home, 7)));
        assertEquals("—— 已经到底了 ——|", shownText(row(home, 9)));

        // The banner opens its page inside the centre, titled with the banner's name. Back returns
        // to the home fragment rather than closing the centre.
        click(row(home, 2), "sogou_game_sdk_home_banner_img");
        assertEquals("暑期大促", text(top(centre), "sogou_game_sdk_dialog_title_content"));
        assertTrue(webUrl(centre).endsWith("/content/page/b1"));
        click(top(centre), "sogou_game_sdk_dialog_title_back");
        assertEquals(HomeFragment.class, page(centre));

        click(row(home, 7), "sogou_game_sdk_rise_item");
        assertEquals("游戏详情", text(top(centre), "sogou_game_sdk_dialog_title_content"));
        // Row 7 is the second ranked game, id 201, so the detail URL carries appId=201.
        assertTrue(webUrl(centre), webUrl(centre).contains("/sdkv2/game/detail.html?appId=201&gid=42&"));
    }

    @Test
    public void rechargeRecordsAreQueriedByDateWithinThreeMonths() throws Exception {
        Accounts.Account player = logInAndShow("player5");
        // Three records on distinct dates, two added with true and one with false; the times that
        // at gives are shown below at 12:00.
        backend.content.addRecord(player.userId, "三国志", 50, 50, true).updateTime = at(2024, 1, 15);
        backend.content.addRecord(player.userId, "仙侠世界", 30, 25, true).updateTime = at(2024, 3, 15);
        backend.content.addRecord(player.userId, "赛车手", 6, 6, false).updateTime = at(2024, 3, 16);
        SogouFloatActivity centre = openUserCentre();
        click(top(centre), "sogou_game_sdk_home_recharge");
        assertEquals(RechargeFragment.class, page(centre));
        View list = view(top(centre), "sogou_game_sdk_recharge_record_dialog_elv");
        waitFor(() -> shownText(list).contains("三国志"));
        // Newest first: the 15 March record comes before the 15 January one.
        assertTrue(shownText(list), shownText(list).startsWith("|仙侠世界|支付30 元|2024-03-15 12:00:00||三国志|支付50 元|"));
        // Climbs from the list to its nearest SogouViewGroup ancestor, whose first child is the
        // title bar and whose second holds the query and the records.
        View group = list;
        while (!(group instanceof SogouViewGroup)) {
            group = (View) group.getParent();
        }
        // below the title bar, the records (under the query) are as tall as the page that scrolls them
        assertEquals(group.getHeight(), ((SogouViewGroup) group).getChildAt(1).getHeight());

        // Three refused queries, each answered only by a toast: no dates picked, a start after the
        // end, and 1 December to 10 March, which spans more than three months.
        click(top(centre), "sogou_game_sdk_recharge_record_select_btn_portrait");
        waitToast("请选择日期");
        pickDate(centre, "sogou_game_sdk_recharge_record_start_time_tv_portrait", 2024, 3, 20);
        pickDate(centre, "sogou_game_sdk_recharge_record_end_time_tv_portrait", 2024, 3, 10);
        click(top(centre), "sogou_game_sdk_recharge_record_select_btn_portrait");
        waitToast("开始日期不能大于结束日期");
        pickDate(centre, "sogou_game_sdk_recharge_record_start_time_tv_portrait", 2023, 12, 1);
        click(top(centre), "sogou_game_sdk_recharge_record_select_btn_portrait");
        waitToast("查询时间范围不能超过3个月");
        // The request count is taken after the refused tries, so the check below counts only the
        // valid query.
        int asked = backend.requests("/api/v2/payment/history").size();

        pickDate(centre, "sogou_game_sdk_recharge_record_start_time_tv_portrait", 2024, 3, 1);
        pickDate(centre, "sogou_game_sdk_recharge_record_end_time_tv_portrait", 2024, 3, 31);
        click(top(centre), "sogou_game_sdk_recharge_record_select_btn_portrait");
        // The range 1 to 31 March drops the January record. Exactly one more history request goes
        // out, with its start date unpadded as 2024-3-1.
        waitFor(() -> !shownText(list).contains("三国志"));
        assertTrue(shownText(list), shownText(list).startsWith("|仙侠世界|支付30 元|"));
        assertEquals(asked + 1, backend.requests("/api/v2/payment/history").size());
        assertEquals("2024-3-1", backend.requests("/api/v2/payment/history").get(asked).param("startTime"));

        // A record paid with a decimal amount shows its discount when the player opens it.
        Map<String, Object> paid = new HashMap<>();
        paid.put("gname", "赛车手");
        // Amount and money are given as strings; opening the record shows their difference, 6 -
        // 5.5 = 0.5, as the discount.
        paid.put("amount", "6");
        paid.put("money", "5.5");
        Map<String, Object> data = new HashMap<>();
        data.put("totalPage", 1);
        data.put("pageList", Arrays.asList(paid));
        // From here every history request gets this one-record page whatever its dates, so
        // pressing the same query button reloads it.
        backend.api("/api/v2/payment/history", request -> BackendStandIn.ok(data));
        click(top(centre), "sogou_game_sdk_recharge_record_select_btn_portrait");
        waitFor(() -> shownText(list).contains("赛车手"));
        ((ExpandableListView) list).performItemClick(((ViewGroup) list).getChildAt(0), 0, 0);
        // Clicking the first group expands it, and its child row shows the discount.
        waitFor(() -> shownText(list).contains("优惠金额:0.5|"));
    }

    @Test
    public void giftsTaoCodesAndVouchersAreListedAndCodesCopied() throws Exception {
        Accounts.Account player = logInAndShow("player6");
        Content.Game game = new Content.Game("301", "仙侠世界", "com.example.x");
        // The gift with a past expiry is listed after the current one and shows an expired label
        // in place of a copy button. That label is disabled.
        backend.content.addGift(player.userId, "过期礼包", game, "OLD1").expiredTime = at(2024, 1, 1);
        backend.content.addGift(player.userId, "新手礼包", game, "ABC123");
        // One tao gift with four codes; the list is expected to show T1 to T3, then the end
        // footer.
        backend.content.addTaoGift(player.userId, "淘号礼包", game, "T1", "T2", "T3", "T4");
        // Voucher(discount, minimum), as the row texts show: 10 and 50 read 满50元减10元. Flag 1 shows
        // as used and a past expiry as expired, and the rows keep the order given.
        Billing.Voucher used = new Billing.Voucher(5, 20);
        used.flag = 1;
        Billing.Voucher expired = new Billing.Voucher(8, 30);
        expired.expireTime = at(2024, 1, 1);
        backend.billing.vouchers.put(player.userId, Arrays.asList(new Billing.Voucher(10, 50), used, expired));
        SogouFloatActivity centre = openUserCentre();
        click(top(centre), "sogou_game_sdk_home_welfare");
        View gifts = view(top(centre), "sogou_game_sdk_my_gift_received_recyclerView");
        waitFor(() -> shownText(gifts).contains("过期礼包"));
        assertTrue(shownText(gifts), shownText(gifts).matches("新手礼包\\|截止日期 : .*\\|ABC123\\|复制\\|过期礼包\\|.*\\|OLD1\\|已过期\\|"));
        assertFalse(withText(gifts, "已过期").isEnabled());
        tapText(gifts, "复制");
        // Copy puts exactly the gift's code on the clipboard.
        assertEquals("ABC123", clipboard());

        click(top(centre), "sogou_game_sdk_my_gift_code");
        View tao = view(top(centre), "sogou_game_sdk_my_gift_code_recyclerView");
        waitFor(() -> shownText(tao).contains("T3"));
        assertTrue(shownText(tao), shownText(tao).matches("淘号礼包\\|.*\\|T1\\|复制\\|T2\\|复制\\|T3\\|复制\\|没有更多了\\|"));
        ((android.view.ViewGroup) withText(tao, "T2").getParent()).getChildAt(1).performClick();
        // The button beside T2 in its row copies just that code.
        assertEquals("T2", clipboard());

        // The vouchers sit under another tab, found by its text.
        tapText(view(top(centre), "sogou_game_sdk_tab"), "我的代金券");
        RecyclerView vouchers = (RecyclerView) view(top(centre), "sogou_game_sdk_voucher_recyclerView");
        waitFor(() -> vouchers.getAdapter().getItemCount() == 3);
        // The usable voucher's expiry is not set by the test, so only the text up to its date
        // label is matched.
        assertTrue(shownText(row(vouchers, 0)).matches("10\\|可用\\|满50元减10元\\|满50元可使用\\|截止日期 : .*"));
        assertTrue(shownText(row(vouchers, 1)).startsWith("5|已使用|"));
        assertEquals("8|已过期|满30元减8元|满30元可使用|截止日期 : 2024-01-01 12:00|", shownText(row(vouchers, 2)));
    }

    @Test
    public void messagesAreListedAndReadAndTheBadgeGoes() throws Exception {
        // The account is made before login with an unread count of 2, so the floating button's red
        // dot shows once the player is in.
        Accounts.Account player = backend.accounts.addAccount("player7", "secret1");
        player.msgCount = 2;
        backend.content.addMessage(player.userId, "欢迎", "欢迎来到游戏中心");
        // The message dated 1 May is expected at the top of the list.
        backend.content.addMessage(player.userId, "活动通知", "周末双倍经验开始了").createTime = at(2024, 5, 1);
        logInAndShow(player);
        waitFor(() -> view(floatView(), "sogou_game_sdk_float_red_dot").isShown());
        SogouFloatActivity centre = openUserCentre();
        TextView badge = (TextView) view(top(centre), "sogou_game_sdk_home_message_unread");
        assertTrue(badge.isShown());
        assertEquals("2", badge.getText().toString());

        click(top(centre), "sogou_game_sdk_home_message");
        View list = view(top(centre), "sogou_game_sdk_message_recyclerView");
        waitFor(() -> shownText(list).contains("欢迎"));
        assertTrue(shownText(list), shownText(list).startsWith("2024-05-01|活动通知|周末双倍经验开始了|"));
        tapText(list, "活动通知");
        // idle lets the fragment switch finish before the page is checked.
        idle();
        assertEquals(MessageDetailFragment.class, page(centre));
        assertEquals("活动通知|2024-05-01|周末双倍经验开始了", text(top(centre), "sogou_game_sdk_message_detail_title") + "|"
                + text(top(centre), "sogou_game_sdk_message_detail_time") + "|" + text(top(centre), "sogou_game_sdk_message_detail_content"));
        click(top(centre), "sogou_game_sdk_dialog_title_back");
        assertEquals(MyMessageFragment.class, page(centre));
        click(top(centre), "sogou_game_sdk_dialog_title_back");
        assertEquals(HomeFragment.class, page(centre));
        // Back on home after a message was read, the badge hides and the stored unread count is 0.
        waitFor(() -> !badge.isShown());
        assertEquals(0, SPUtils.getInstance().getInt("unread_msg_count"));
    }

    @Test
    public void switchAccountFromThePersonalCentre() throws Exception {
        logInAndShow("player8");
        Accounts.Account other = backend.accounts.addAccount("player8b", "secret2");
        SogouFloatActivity centre = openUserCentre();
        click(top(centre), "sogou_game_sdk_home_switch_account");
        // Switching closes the centre at once. The first callback the game then hears is
        // switchSuccess with code 0 and the new account's id.
        assertTrue(centre.isFinishing());
        int before = heard.size();
        signIn("player8b", "secret2");
        waitHeard(before + 1);
        assertEquals("switchSuccess 0 " + other.userId, heard.get(before));
    }

    @Test
    public void bindPhoneAndRealNameFromThePersonalCentre() throws Exception {
        Accounts.Account player = logInAndShow("player9");
        SogouFloatActivity centre = openUserCentre();
        click(top(centre), "sogou_game_sdk_home_user_phone");
        assertEquals(BindPhoneFragment.class, page(centre));
        type(top(centre), "sogou_game_sdk_phone_et", "13800138000");
        click(top(centre), "sogou_game_sdk_btn_send_code");
        // The backend keeps each code it sends by phone number, and the test types that code back.
        waitFor(() -> backend.accounts.smsCodes.containsKey("13800138000"));
        type(top(centre), "sogou_game_sdk_code_et", backend.accounts.smsCodes.get("13800138000"));
        click(top(centre), "sogou_game_sdk_btn_bind");
        waitToast("绑定成功");
        assertEquals(HomeFragment.class, page(centre));
        assertEquals("13800138000", player.mobile);
        // The home row then shows the bound number.
        waitText(top(centre), "sogou_game_sdk_home_user_phone", "已绑定 13800138000");

        click(top(centre), "sogou_game_sdk_home_user_realname");
        assertEquals(RealNameFragment.class, page(centre));
        // A successful check sets authed on the account, returns home and disables the real-name
        // row.
        verifyRealName(top(centre), "张三", "11010519800101001X");
        waitToast("实名认证成功");
        assertTrue(player.authed);
        assertEquals(HomeFragment.class, page(centre));
        waitText(top(centre), "sogou_game_sdk_home_user_realname", "已实名认证");
        assertFalse(view(top(centre), "sogou_game_sdk_home_user_realname").isEnabled());
    }

    @Test
    public void giftsAndMessagesLoadTheirNextPagesAndAnEmptyGiftListRefreshes() throws Exception {
        Accounts.Account player = logInAndShow("player13");
        SogouFloatActivity centre = openUserCentre();
        click(top(centre), "sogou_game_sdk_home_welfare");
        // With no gifts the empty text shows first. Its page-1 request is the first of the three
        // counted below.
        waitFor(() -> view(top(centre), "sogou_game_sdk_my_gift_received_tv_empty").isShown());
        Content.Game game = new Content.Game("301", "仙侠世界", "com.example.x");
        // Twelve gifts and twelve messages span two pages. The 11 rows on the first page are 10
        // items plus a footer; the 13 rows at the end are all 12 items plus the footer.
        for (int i = 1; i <= 12; i++) {
            backend.content.addGift(player.userId, "礼包" + i, game, "CODE" + i);
            backend.content.addMessage(player.userId, "消息" + i, "内容" + i);
        }
        pullToRefresh(view(top(centre), "sogou_game_sdk_my_gift_received_swipe_refresh"));
        RecyclerView gifts = (RecyclerView) view(top(centre), "sogou_game_sdk_my_gift_received_recyclerView");
        waitFor(() -> gifts.getAdapter().getItemCount() == 11);
        assertTrue(gifts.isShown());
        // Refresh asks for page 1 again, and the list is newest first, so 礼包12 heads it.
        assertTrue(shownText(gifts).startsWith("礼包12|"));
        scrollToEnd(gifts, 13, "没有更多了");
        assertTrue(shownText(gifts).contains("|礼包1|"));
        // [1, 1, 2] is the empty first load, the refresh and the next page.
        assertEquals("[1, 1, 2]", pages("/api/v2/gift/history"));

        click(top(centre), "sogou_game_sdk_dialog_title_back");
        click(top(centre), "sogou_game_sdk_home_message");
        RecyclerView messages = (RecyclerView) view(top(centre), "sogou_game_sdk_message_recyclerView");
        waitFor(() -> messages.getAdapter().getItemCount() == 11);
        scrollToEnd(messages, 13, "没有更多了");
        assertTrue(shownText(messages).contains("|消息1|"));
        // Messages are first loaded after all 12 exist, so only pages 1 and 2 are asked for.
        assertEquals("[1, 2]", pages("/api/v2/msg/list"));
    }

    @Test
    public void aFailedRefreshOrNextPageKeepsTheGiftsShownAndCanBeTriedAgain() throws Exception {
        Accounts.Account player = logInAndShow("player15");
        Content.Game game = new Content.Game("301", "仙侠世界", "com.example.x");
        for (int i = 1; i <= 12; i++) {
            backend.content.addGift(player.userId, "礼包" + i, game, "CODE" + i);
        }
        SogouFloatActivity centre = openUserCentre();
        click(top(centre), "sogou_game_sdk_home_welfare");
        // The gift list is tried first. The tao list starts empty and is refreshed once its gifts
        // exist, so its history begins with two page-1 requests.
        failAndTryAgain(centre, "/api/v2/gift/history", "sogou_game_sdk_my_gift_received");
        click(top(centre), "sogou_game_sdk_my_gift_code");
        waitFor(() -> view(top(centre), "sogou_game_sdk_my_gift_code_tv_empty").isShown());
        for (int i = 1; i <= 12; i++) {
            backend.content.addTaoGift(player.userId, "淘号" + i, game, "T" + i);
        }
        pullToRefresh(view(top(centre), "sogou_game_sdk_my_gift_code_swipe_refresh"));
        failAndTryAgain(centre, "/api/v2/gift/tao/history", "sogou_game_sdk_my_gift_code");
    }

    /** With the first page shown the server fails: a refresh and the next page fail, the rows stay, and both can be tried again. */
    private void failAndTryAgain(SogouFloatActivity centre, String path, String list) throws Exception {
        RecyclerView rows = (RecyclerView) view(top(centre), list + "_recyclerView");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(top(centre), list + "_swipe_refresh");
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        // Baseline count; from the next line on, every request to the path fails.
        int asked = backend.requests(path).size();
        backend.api(path, request -> BackendStandIn.fail(1, "服务繁忙"));
        pullToRefresh(swipe);
        // The failed refresh stops the spinner but keeps the 11 rows.
        waitFor(() -> backend.requests(path).size() == asked + 1 && !swipe.isRefreshing());
        assertTrue(rows.isShown());
        rows.scrollBy(0, 2000);
        // Scrolling past the end asks for page 2. Once that fails, the swipe is enabled again and
        // no loading footer stays.
        waitFor(() -> backend.requests(path).size() == asked + 2 && swipe.isEnabled());
        assertTrue(rows.isShown());
        assertFalse(shownText(rows).contains("正在加载更多"));
        // Moving up and then down reaches the end anew, which repeats the page-2 request.
        rows.scrollBy(0, -500);
        rows.scrollBy(0, 2000);
        waitFor(() -> backend.requests(path).size() == asked + 3);
        // The history ends with the failed refresh (page 1), the failed next page (page 2) and its
        // retry (page 2); the 1 before them is the last good load.
        assertTrue(pages(path), pages(path).endsWith("1, 1, 2, 2]"));
    }

    /** Scrolls the list down until it has that many items and its footer says the text. */
    private static void scrollToEnd(RecyclerView list, int items, String footer) throws Exception {
        waitFor(() -> {
            // Each poll scrolls another 2000 px, so every pass can fetch a further page until both
            // the count and the footer match.
            list.scrollBy(0, 2000);
            return list.getAdapter().getItemCount() == items && shownText(list).endsWith("|" + footer + "|");
        });
    }

    /** The pageNo of each request to that path, in order. */
    private String pages(String path) {
        java.util.List<String> pages = new java.util.ArrayList<>();
        for (BackendStandIn.Request request : backend.requests(path)) {
            pages.add(request.param("pageNo"));
        }
        return pages.toString();
    }

    /** The player's finger pulls the list down from its top. */
    private static void pullToRefresh(View layout) throws Exception {
        // All events share one down time. The moves step 80 px apart from y 10 to 810, 20 ms
        // apart, and the up lands at 810.
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, 10 + i * 80, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 250, android.view.MotionEvent.ACTION_UP, x, 810, 0));
        idle();
        // The layout starts the refresh when its spinner's animation ends, which Robolectric never
        // draws: end it as a drawn frame would.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        android.view.ViewGroup group = (android.view.ViewGroup) layout;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(group.getChildAt(i));
            }
        }
        // Lets the refresh that the ended animation started run.
        idle();
    }

    @Test
    public void theRecordQueryRunsOnTheTabShownAlsoOnASecondVisit() throws Exception {
        Accounts.Account player = logInAndShow("player14");
        backend.content.addRecord(player.userId, "赛车手", 6, 6, false).updateTime = at(2024, 3, 16);
        SogouFloatActivity centre = openUserCentre();
        // A first visit and back come first, so the query checked is the one on the second visit.
        click(top(centre), "sogou_game_sdk_home_recharge");
        click(top(centre), "sogou_game_sdk_dialog_title_back");
        click(top(centre), "sogou_game_sdk_home_recharge");
        // The failed tab, where the record added with false is listed.
        tapText(view(top(centre), "sogou_game_sdk_recharge_indicator"), "充值失败");
        View failed = view(top(centre), "sogou_game_sdk_recharge_list_viewpager");
        waitFor(() -> shownText(failed).contains("赛车手|支付6 元|"));
        // An end date of 15 March leaves out the 16 March record, so the empty text shows.
        pickDate(centre, "sogou_game_sdk_recharge_record_end_time_tv_portrait", 2024, 3, 15);
        click(top(centre), "sogou_game_sdk_recharge_record_select_btn_portrait");
        waitFor(() -> !shownText(failed).contains("赛车手"));
        assertTrue(shownText(failed), shownText(failed).contains("暂无充值记录"));
        // The fifth history request is this query. It carries the shown tab's type, 2, and the
        // unpadded end date.
        BackendStandIn.Request query = backend.requests("/api/v2/payment/history").get(4);
        assertEquals("2|2024-3-15", query.param("type") + "|" + query.param("endTime"));
    }
}
