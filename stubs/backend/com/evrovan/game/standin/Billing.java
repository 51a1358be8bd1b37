package com.evrovan.game.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend stand-in's billing: S-coin balance and password, vouchers, orders and their status, the user check (SogouPayServerService),
 * over the accounts and sessions of the accounts stand-in. It answers unpaid: no account has a balance, and the web and QR
 * orders stay unpaid, until a test's own call sets a balance (setBalance) or marks an order paid (markPaid). The web pay
 * page and the QR image of an order are served under /pay/, on the host the SDK asked.
 */
public class Billing {

    public static final int CODE_NO_ORDER = 3003;
    public static final int CODE_OVER_LIMIT = 3005;
    public static final int CODE_NO_PASSWORD = 3011;
    public static final int CODE_PASSWORD_SET = 3012;
    public static final int CODE_WRONG_PASSWORD = 3013;
    public static final int CODE_NOT_ENOUGH = 3014;
    /** An order's status: unpaid, and paid (the SDK counts 20 and up as paid). */
    public static final int UNPAID = 0;
    public static final int PAID = 20;

    /** An order: paid at once when made by S-coin pay, unpaid when made by the web or QR pay. */
    public static class Order {
        public final String orderId;
        public final long userId;
        /** The endpoint that made it: scoin, weixinWap, weixinScan or alipayScan. */
        public final String channel;
        /** In yuan. */
        public final int amount;
        public final String productName;
        public volatile int status;

        Order(String orderId, long userId, String channel, int amount, String productName, int status) {
            this.orderId = orderId;
            this.userId = userId;
            this.channel = channel;
            this.amount = amount;
            this.productName = productName;
            this.status = status;
        }
    }

    /** A voucher of an account. */
    public static class Voucher {
        public String amount;
        /** The least payment, in yuan, it can be used with. */
        public String condAmount;
        public long expireTime = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        /** 0: usable; else used. */
        public int flag;
        public String quanDes;

        public Voucher(int amount, int condAmount) {
            this.amount = String.valueOf(amount);
            this.condAmount = String.valueOf(condAmount);
            this.quanDes = "满" + condAmount + "元减" + amount + "元";
        }
    }

    /** The payment password per account, as the SDK sent it (MD5). */
    public final Map<Long, String> passwords = new ConcurrentHashMap<>();
    public final Map<Long, List<Voucher>> vouchers = new ConcurrentHashMap<>();
    /** The most an account may pay at once, in yuan, for the user check; none: no limit. */
    public final Map<Long, Integer> payLimits = new ConcurrentHashMap<>();
    /** Every order, oldest first. */
    public final List<Order> orders = new CopyOnWriteArrayList<>();

    private final BackendStandIn backend;

    Billing(BackendStandIn backend) {
        this.backend = backend;
        Accounts accounts = backend.accounts;
        backend.api("/api/v2/quan/conlist", accounts.inSession(this::voucherList));
        backend.api("/api/v2/payment/scoin/mygold", accounts.inSession(this::scoinMessage));
        backend.api("/api/v2/payment/scoin/setPassword", accounts.inSession(this::setPassword));
        backend.api("/api/v2/payment/scoin", accounts.inSession(this::scoinPay));
        backend.api("/api/v2.2/payment/weixinWap", accounts.inSession(request -> newOrder(request, "weixinWap", "/pay/wap/")));
        backend.api("/api/v2/payment/weixinScan", accounts.inSession(request -> newOrder(request, "weixinScan", "/pay/qrcode/")));
        backend.api("/api/v2/payment/alipayScan", accounts.inSession(request -> newOrder(request, "alipayScan", "/pay/qrcode/")));
        backend.api("/api/v2/payment/orderStatus", accounts.inSession(this::orderStatus));
        backend.api("/api/v2/payment/userCheck", accounts.inSession(this::userCheck));
        backend.file("/pay/wap/", this::wapPage);
        backend.file("/pay/qrcode/", this::qrCode);
    }

    /** Sets the account's S-coin balance (the survey's scoinCount too); none until a test sets it. */
    public void setBalance(long userId, int scoin) {
        backend.accounts.account(userId).scoinCount = scoin;
    }

    public int balance(long userId) {
        return backend.accounts.account(userId).scoinCount;
    }

    public Voucher addVoucher(long userId, int amount, int condAmount) {
        Voucher voucher = new Voucher(amount, condAmount);
        BackendStandIn.listOf(vouchers, userId).add(voucher);
        return voucher;
    }

    /** Marks the order paid, as the pay service would once the player paid it. */
    public void markPaid(String orderId) {
        order(orderId).status = PAID;
    }

    public Order order(String orderId) {
        for (Order order : orders) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** The newest order; null: none. */
    public Order lastOrder() {
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    private Object voucherList(BackendStandIn.Request request) {
        long userId = request.longParam("userId");
        List<Voucher> usable = new ArrayList<>();
        for (Voucher voucher : BackendStandIn.listOf(vouchers, userId)) {
            if (voucher.flag == 0 && voucher.expireTime > System.currentTimeMillis()) {
                usable.add(voucher);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageList", usable);
        return BackendStandIn.ok(data);
    }

    private Object scoinMessage(BackendStandIn.Request request) {
        long userId = request.longParam("userId");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pwd", passwords.containsKey(userId));
        data.put("scoinCount", balance(userId));
        return BackendStandIn.ok(data);
    }

    private Object setPassword(BackendStandIn.Request request) {
        long userId = request.longParam("userId");
        String password = request.param("password");
        if (password == null || password.isEmpty()) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "参数错误");
        }
        if (passwords.putIfAbsent(userId, password) != null) {
            return BackendStandIn.fail(CODE_PASSWORD_SET, "支付密码已设置");
        }
        return BackendStandIn.ok(null);
    }

    /** S-coin pay: amount in fen; one S-coin is one yuan. */
    private synchronized Object scoinPay(BackendStandIn.Request request) {
        long userId = request.longParam("userId");
        int fen = intParam(request, "amount");
        if (fen <= 0 || fen % 100 != 0) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "参数错误");
        }
        String password = passwords.get(userId);
        if (password == null) {
            return BackendStandIn.fail(CODE_NO_PASSWORD, "请先设置S豆支付密码");
        }
        if (!password.equalsIgnoreCase(request.param("password"))) {
            return BackendStandIn.fail(CODE_WRONG_PASSWORD, "支付密码错误，请重新输入");
        }
        int amount = fen / 100;
        if (balance(userId) < amount) {
            return BackendStandIn.fail(CODE_NOT_ENOUGH, "S豆余额不足");
        }
        setBalance(userId, balance(userId) - amount);
        Order order = new Order("P" + backend.nextId(), userId, "scoin", amount, request.param("productName"), PAID);
        orders.add(order);
        return BackendStandIn.ok(bean(request, order, null));
    }

    /** A web or QR order: unpaid, with the address of its pay page or QR image. */
    private Object newOrder(BackendStandIn.Request request, String channel, String pathPrefix) {
        long userId = request.longParam("userId");
        int amount = intParam(request, "amount");
        if (amount <= 0) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "参数错误");
        }
        Order order = new Order("P" + backend.nextId(), userId, channel, amount, request.param("productName"), UNPAID);
        orders.add(order);
        return BackendStandIn.ok(bean(request, order, pathPrefix));
    }

    private Object orderStatus(BackendStandIn.Request request) {
        long userId = request.longParam("userId");
        Order order = order(request.param("orderId"));
        if (order == null || order.userId != userId) {
            return BackendStandIn.fail(CODE_NO_ORDER, "订单不存在");
        }
        return BackendStandIn.ok(bean(request, order, null));
    }

    private Object userCheck(BackendStandIn.Request request) {
        long userId = request.longParam("userId");
        int amount = intParam(request, "amount");
        Integer limit = payLimits.get(userId);
        boolean pass = limit == null || amount <= limit;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("amount", amount);
        data.put("limit", limit == null ? -1 : limit);
        data.put("pass", pass);
        data.put("msg", pass ? "" : "单笔支付不能超过" + limit + "元");
        return pass ? BackendStandIn.ok(data) : BackendStandIn.reply(CODE_OVER_LIMIT, "超出支付限额", data);
    }

    private Object wapPage(BackendStandIn.Request request) {
        Order order = order(BackendStandIn.name(request.path, ".png"));
        if (order == null) {
            return BackendStandIn.notFound();
        }
        String result = "http://" + (request.host.startsWith("dev.") ? "dev.g.evrovan.com" : "g.evrovan.com")
                + "/order/wallet/result.html?orderId=" + order.orderId;
        return BackendStandIn.html("<html><head><meta charset=\"utf-8\"><title>微信支付</title></head><body>"
                + "<p>订单 " + order.orderId + "：" + order.productName + " " + order.amount + "元，"
                + (order.status >= PAID ? "已支付" : "待支付") + "</p>"
                + "<p><a href=\"weixin://wap/pay?orderId=" + order.orderId + "\">打开微信支付</a></p>"
                + "<p><a href=\"" + result + "\">完成支付</a></p></body></html>");
    }

    /** The QR code of an order: a plain picture, green for WeChat, blue for Alipay. */
    private Object qrCode(BackendStandIn.Request request) throws Exception {
        Order order = order(BackendStandIn.name(request.path, ".png"));
        if (order == null) {
            return BackendStandIn.notFound();
        }
        return Images.png(order.channel.equals("alipayScan") ? 0x1677FF : 0x1AAD19);
    }

    private Map<String, Object> bean(BackendStandIn.Request request, Order order, String pathPrefix) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", order.orderId);
        data.put("status", order.status);
        data.put("amount", order.amount);
        if (pathPrefix != null) {
            data.put("url", BackendStandIn.base(request) + pathPrefix + order.orderId
                    + (pathPrefix.equals("/pay/qrcode/") ? ".png" : ""));
        }
        return data;
    }

    private static int intParam(BackendStandIn.Request request, String name) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
