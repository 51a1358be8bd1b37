package com.evrovan.game.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend stand-in's content: home page, messages, gifts, vouchers, recharge history, game downloads (GameSDKServerService).
 * The catalogue (banner, activities, recommended and ranked games) is shared; messages, gifts, tao codes and
 * recharge records are kept per account (userId), and the vouchers are the billing's; those lists answer a live
 * session only (Accounts.checkSession: 2001 unknown or expired, 2002 replaced by a newer login). Game apks,
 * pictures and the banner's and activities' pages are served under /content/, on the host the SDK asked.
 */
public class Content {

    /** A game of the catalogue, and its apk. */
    public static class Game {
        public final String appId;
        public String name;
        public String packageName;
        public String category = "角色扮演";
        /** 1 online, 2 single player, 3 h5. */
        public int type = 1;
        /** The RGB colour of its icon. */
        public int icon = 0xFF9800;
        public byte[] apk;

        public Game(String appId, String name, String packageName) {
            this.appId = appId;
            this.name = name;
            this.packageName = packageName;
            this.apk = Platform.apk(packageName, 32 * 1024);
        }
    }

    /** The home page's banner, or one of its latest activities; each has a page under /content/page/. */
    public static class Activity {
        public final String id;
        public String title;
        public long beginTime = System.currentTimeMillis();
        /** The RGB colour of its picture. */
        public int picture = 0x2196F3;

        public Activity(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /** A message to an account; read once a page of the list has shown it. */
    public static class Message {
        public final int id;
        public String title;
        public String content;
        public long createTime = System.currentTimeMillis();
        public boolean read;

        public Message(int id, String title, String content) {
            this.id = id;
            this.title = title;
            this.content = content;
        }
    }

    /** A gift an account received (giftCode) or took by tao (taoCodes). */
    public static class Gift {
        public final int giftId;
        public String giftName;
        public Game game;
        public long expiredTime = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
        public String giftCode;
        public List<String> taoCodes = new ArrayList<>();

        public Gift(int giftId, String giftName, Game game) {
            this.giftId = giftId;
            this.giftName = giftName;
            this.game = game;
        }
    }

    /** A recharge of an account. */
    public static class Record {
        public final String oid;
        public String gname;
        /** In yuan: the price, and what was paid after the discount. */
        public int amount;
        public int money;
        /** The pay channel's name. */
        public String pname = "微信支付";
        public long updateTime = System.currentTimeMillis();
        public boolean success = true;

        public Record(String oid, String gname, int amount, int money) {
            this.oid = oid;
            this.gname = gname;
            this.amount = amount;
            this.money = money;
        }
    }

    /** The banner; null: none. */
    public Activity banner;
    public final List<Activity> activities = new CopyOnWriteArrayList<>();
    public final List<Game> recommended = new CopyOnWriteArrayList<>();
    public final List<Game> ranked = new CopyOnWriteArrayList<>();
    /** Per account (userId), oldest first; the lists answer newest first. */
    public final Map<Long, List<Message>> messages = new ConcurrentHashMap<>();
    public final Map<Long, List<Gift>> gifts = new ConcurrentHashMap<>();
    public final Map<Long, List<Gift>> taoGifts = new ConcurrentHashMap<>();
    public final Map<Long, List<Record>> records = new ConcurrentHashMap<>();

    private final BackendStandIn backend;

    Content(BackendStandIn backend) {
        this.backend = backend;
        backend.api("/api/v2/ad/banner", this::banner);
        backend.api("/api/v2/activity/recent", this::recentActivities);
        backend.api("/api/v2/activity/recommend", request -> games(request, recommended));
        backend.api("/api/v2/activity/ranking", request -> games(request, ranked));
        Accounts accounts = backend.accounts;
        backend.api("/api/v2/msg/list", accounts.inSession(this::messageList));
        backend.api("/api/v2/gift/history", accounts.inSession(request -> giftList(request, gifts, false)));
        backend.api("/api/v2/gift/tao/history", accounts.inSession(request -> giftList(request, taoGifts, true)));
        backend.api("/api/v2/quan/list", accounts.inSession(this::voucherList));
        backend.api("/api/v2/payment/history", accounts.inSession(this::rechargeHistory));
        backend.file("/content/game/", this::gameApk);
        backend.file("/content/image/", request -> Images.png(Integer.parseInt(BackendStandIn.name(request.path, ".png"), 16)));
        backend.file("/content/page/", this::page);
    }

    public Message addMessage(long userId, String title, String content) {
        Message message = new Message(Integer.parseInt(backend.nextId()), title, content);
        BackendStandIn.listOf(messages, userId).add(message);
        return message;
    }

    public Gift addGift(long userId, String giftName, Game game, String giftCode) {
        Gift gift = new Gift(Integer.parseInt(backend.nextId()), giftName, game);
        gift.giftCode = giftCode;
        BackendStandIn.listOf(gifts, userId).add(gift);
        return gift;
    }

    public Gift addTaoGift(long userId, String giftName, Game game, String... codes) {
        Gift gift = new Gift(Integer.parseInt(backend.nextId()), giftName, game);
        gift.taoCodes.addAll(Arrays.asList(codes));
        BackendStandIn.listOf(taoGifts, userId).add(gift);
        return gift;
    }

    public Record addRecord(long userId, String gname, int amount, int money, boolean success) {
        Record record = new Record("P" + backend.nextId(), gname, amount, money);
        record.success = success;
        BackendStandIn.listOf(records, userId).add(record);
        return record;
    }

    /** The game of the catalogue with this appId; null: none. */
    public Game game(String appId) {
        for (List<Game> list : Arrays.asList(recommended, ranked)) {
            for (Game game : list) {
                if (game.appId.equals(appId)) {
                    return game;
                }
            }
        }
        return null;
    }

    private Object banner(BackendStandIn.Request request) {
        Map<String, Object> data = new LinkedHashMap<>();
        if (banner != null) {
            data.put("result", activity(request, banner));
        }
        return BackendStandIn.ok(data);
    }

    private Object recentActivities(BackendStandIn.Request request) {
        List<Map<String, Object>> pageList = new ArrayList<>();
        for (Activity activity : activities) {
            pageList.add(activity(request, activity));
        }
        return page(pageList, pageList.size(), Math.max(1, pageList.size()));
    }

    private Object games(BackendStandIn.Request request, List<Game> games) {
        List<Map<String, Object>> pageList = new ArrayList<>();
        for (Game game : games) {
            pageList.add(game(request, game));
        }
        return page(pageList, pageList.size(), Math.max(1, pageList.size()));
    }

    /** A page of the account's messages, newest first; the messages it shows are read from then on. */
    private Object messageList(BackendStandIn.Request request) {
        long userId = request.longParam("userId");
        List<Message> shown = pageOf(newestFirst(BackendStandIn.listOf(messages, userId)), request);
        List<Map<String, Object>> pageList = new ArrayList<>();
        for (Message message : shown) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", message.id);
            bean.put("title", message.title);
            bean.put("content", message.content);
            bean.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(message.createTime)));
            bean.put("sendTime", String.valueOf(message.createTime));
            bean.put("readFlag", message.read ? "1" : "0");
            pageList.add(bean);
            message.read = true;
        }
        return pageAnswer(pageList, BackendStandIn.listOf(messages, userId).size(), request);
    }

    private Object giftList(BackendStandIn.Request request, Map<Long, List<Gift>> source, boolean tao) {
        long userId = request.longParam("userId");
        List<Map<String, Object>> pageList = new ArrayList<>();
        for (Gift gift : pageOf(newestFirst(BackendStandIn.listOf(source, userId)), request)) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("giftId", gift.giftId);
            bean.put("giftName", gift.giftName);
            bean.put("expiredTime", String.valueOf(gift.expiredTime));
            if (tao) {
                List<Map<String, String>> codes = new ArrayList<>();
                for (String code : gift.taoCodes) {
                    Map<String, String> codeBean = new LinkedHashMap<>();
                    codeBean.put("giftCode", code);
                    codes.add(codeBean);
                }
                bean.put("giftCodeList", codes);
            } else {
                bean.put("giftCode", gift.giftCode);
                bean.put("expired", gift.expiredTime < System.currentTimeMillis());
            }
            if (gift.game != null) {
                bean.put("appId", gift.game.appId);
                bean.put("game", game(request, gift.game));
            }
            pageList.add(bean);
        }
        return pageAnswer(pageList, BackendStandIn.listOf(source, userId).size(), request);
    }

    /** All the account's vouchers (the billing's), used and expired ones too. */
    private Object voucherList(BackendStandIn.Request request) {
        long userId = request.longParam("userId");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageList", BackendStandIn.listOf(backend.billing.vouchers, userId));
        return BackendStandIn.ok(data);
    }

    /**
     * The account's records of one kind (type 1 succeeded, 2 failed), newest first, between the
     * days startTime and endTime ("y-M-d", both included; "" leaves that end open).
     */
    private Object rechargeHistory(BackendStandIn.Request request) throws ParseException {
        long userId = request.longParam("userId");
        String type = request.param("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "参数错误");
        }
        SimpleDateFormat day = new SimpleDateFormat("y-M-d");
        String start = request.param("startTime");
        String end = request.param("endTime");
        long from = start == null || start.isEmpty() ? Long.MIN_VALUE : day.parse(start).getTime();
        long to = end == null || end.isEmpty() ? Long.MAX_VALUE : day.parse(end).getTime() + 24L * 3600 * 1000;
        List<Record> matching = new ArrayList<>();
        for (Record record : newestFirst(BackendStandIn.listOf(records, userId))) {
            if (record.success == "1".equals(type) && record.updateTime >= from && record.updateTime < to) {
                matching.add(record);
            }
        }
        List<Map<String, Object>> pageList = new ArrayList<>();
        for (Record record : pageOf(matching, request)) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("oid", record.oid);
            bean.put("gname", record.gname);
            bean.put("amount", String.valueOf(record.amount));
            bean.put("money", String.valueOf(record.money));
            bean.put("pname", record.pname);
            bean.put("updateTime", record.updateTime);
            pageList.add(bean);
        }
        return pageAnswer(pageList, matching.size(), request);
    }

    private Object gameApk(BackendStandIn.Request request) {
        Game game = game(BackendStandIn.name(request.path, ".apk"));
        return game == null ? BackendStandIn.notFound() : BackendStandIn.ranged(request, game.apk);
    }

    private Object page(BackendStandIn.Request request) {
        String id = BackendStandIn.name(request.path, "");
        List<Activity> all = new ArrayList<>(activities);
        if (banner != null) {
            all.add(banner);
        }
        for (Activity activity : all) {
            if (activity.id.equals(id)) {
                return BackendStandIn.html("<html><head><meta charset=\"utf-8\"></head><body><h1>" + activity.title + "</h1></body></html>");
            }
        }
        return BackendStandIn.notFound();
    }

    private Map<String, Object> activity(BackendStandIn.Request request, Activity activity) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", activity.id);
        bean.put("title", activity.title);
        bean.put("img", image(request, activity.picture));
        bean.put("url", BackendStandIn.base(request) + "/content/page/" + activity.id);
        bean.put("beginTime", activity.beginTime);
        return bean;
    }

    private Map<String, Object> game(BackendStandIn.Request request, Game game) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("appId", game.appId);
        bean.put("name", game.name);
        bean.put("packageName", game.packageName);
        bean.put("package", game.packageName);
        bean.put("category", game.category);
        bean.put("type", game.type);
        bean.put("size", game.apk.length);
        bean.put("icon", image(request, game.icon));
        bean.put("wapDownloadUrl", BackendStandIn.base(request) + "/content/game/" + game.appId + ".apk");
        return bean;
    }

    /** The page that pageNo and pageSize name (pages from 1). */
    private static <T> List<T> pageOf(List<T> all, BackendStandIn.Request request) {
        int size = (int) request.longParam("pageSize");
        int no = (int) request.longParam("pageNo");
        if (size <= 0) {
            return all;
        }
        int from = Math.min(all.size(), Math.max(0, (no - 1) * size));
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static Object pageAnswer(List<?> pageList, int total, BackendStandIn.Request request) {
        int size = (int) request.longParam("pageSize");
        return page(pageList, total, size <= 0 ? Math.max(1, total) : size);
    }

    private static Map<String, Object> page(List<?> pageList, int total, int pageSize) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageList", pageList);
        data.put("totalPage", (total + pageSize - 1) / pageSize);
        return BackendStandIn.ok(data);
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> result = new ArrayList<>(list);
        Collections.reverse(result);
        return result;
    }

    private static String image(BackendStandIn.Request request, int rgb) {
        return BackendStandIn.base(request) + "/content/image/" + String.format("%06X", rgb & 0xFFFFFF) + ".png";
    }
}
