package com.evrovan.game.standin;

import java.nio.charset.StandardCharsets;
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
        backend.api("/api/v2/msg/list", this::messageList);
        backend.api("/api/v2/gift/history", request -> giftList(request, gifts, false));
        backend.api("/api/v2/gift/tao/history", request -> giftList(request, taoGifts, true));
        backend.api("/api/v2/quan/list", this::voucherList);
        backend.api("/api/v2/payment/history", this::rechargeHistory);
        backend.file("/content/game/", this::gameApk);
        backend.file("/content/image/", request ->
                new BackendStandIn.Raw(200, "image/png", Images.png(Integer.parseInt(name(request.path, ".png"), 16))));
        backend.file("/content/page/", this::page);
    }

    public Message addMessage(long userId, String title, String content) {
        Message message = new Message(Integer.parseInt(backend.nextId()), title, content);
        of(messages, userId).add(message);
        return message;
    }

    /** The unread messages of an account (the survey's msgCount). */
    public int unread(long userId) {
        int count = 0;
        for (Message message : of(messages, userId)) {
            count += message.read ? 0 : 1;
        }
        return count;
    }

    public Gift addGift(long userId, String giftName, Game game, String giftCode) {
        Gift gift = new Gift(Integer.parseInt(backend.nextId()), giftName, game);
        gift.giftCode = giftCode;
        of(gifts, userId).add(gift);
        return gift;
    }

    public Gift addTaoGift(long userId, String giftName, Game game, String... codes) {
        Gift gift = new Gift(Integer.parseInt(backend.nextId()), giftName, game);
        gift.taoCodes.addAll(Arrays.asList(codes));
        of(taoGifts, userId).add(gift);
        return gift;
    }

    public Record addRecord(long userId, String gname, int amount, int money, boolean success) {
        Record record = new Record("P" + backend.nextId(), gname, amount, money);
        record.success = success;
        of(records, userId).add(record);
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
        Object invalid = backend.accounts.checkSession(request);
        if (invalid != null) {
            return invalid;
        }
        long userId = request.longParam("userId");
        List<Message> shown = pageOf(newestFirst(of(messages, userId)), request);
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
        return pageAnswer(pageList, of(messages, userId).size(), request);
    }

    private Object giftList(BackendStandIn.Request request, Map<Long, List<Gift>> source, boolean tao) {
        Object invalid = backend.accounts.checkSession(request);
        if (invalid != null) {
            return invalid;
        }
        long userId = request.longParam("userId");
        List<Map<String, Object>> pageList = new ArrayList<>();
        for (Gift gift : pageOf(newestFirst(of(source, userId)), request)) {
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
        return pageAnswer(pageList, of(source, userId).size(), request);
    }

    /** All the account's vouchers (the billing's), used and expired ones too. */
    private Object voucherList(BackendStandIn.Request request) {
        Object invalid = backend.accounts.checkSession(request);
        if (invalid != null) {
            return invalid;
        }
        long userId = request.longParam("userId");
        List<Billing.Voucher> list = backend.billing.vouchers.get(userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageList", list == null ? new ArrayList<Billing.Voucher>() : list);
        return BackendStandIn.ok(data);
    }

    /**
     * The account's records of one kind (type 1 succeeded, 2 failed), newest first, between the
     * days startTime and endTime ("y-M-d", both included; "" leaves that end open).
     */
    private Object rechargeHistory(BackendStandIn.Request request) throws ParseException {
        Object invalid = backend.accounts.checkSession(request);
        if (invalid != null) {
            return invalid;
        }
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
        for (Record record : newestFirst(of(records, userId))) {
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
        Game game = game(name(request.path, ".apk"));
        return game == null ? notFound() : ranged(request, game.apk);
    }

    private Object page(BackendStandIn.Request request) {
        String id = name(request.path, "");
        List<Activity> all = new ArrayList<>(activities);
        if (banner != null) {
            all.add(banner);
        }
        for (Activity activity : all) {
            if (activity.id.equals(id)) {
                String html = "<html><head><meta charset=\"utf-8\"></head><body><h1>" + activity.title + "</h1></body></html>";
                return new BackendStandIn.Raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return notFound();
    }

    /** The whole apk, or from the offset of a "Range: bytes=N-" request on (206), unless If-Range names another version. */
    private static BackendStandIn.Raw ranged(BackendStandIn.Request request, byte[] bytes) {
        String etag = "\"" + Integer.toHexString(Arrays.hashCode(bytes)) + "\"";
        String range = request.headers.get("range");
        String ifRange = request.headers.get("if-range");
        String type = "application/vnd.android.package-archive";
        BackendStandIn.Raw raw;
        if (range != null && range.matches("bytes=\\d+-") && (ifRange == null || ifRange.equals(etag))) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= bytes.length) {
                raw = new BackendStandIn.Raw(416, type, new byte[0]);
                raw.headers.put("Content-Range", "bytes */" + bytes.length);
                return raw;
            }
            raw = new BackendStandIn.Raw(206, type, Arrays.copyOfRange(bytes, from, bytes.length));
            raw.headers.put("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        } else {
            raw = new BackendStandIn.Raw(200, type, bytes);
        }
        raw.headers.put("Accept-Ranges", "bytes");
        raw.headers.put("ETag", etag);
        return raw;
    }

    private Map<String, Object> activity(BackendStandIn.Request request, Activity activity) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", activity.id);
        bean.put("title", activity.title);
        bean.put("img", image(request, activity.picture));
        bean.put("url", base(request) + "/content/page/" + activity.id);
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
        bean.put("wapDownloadUrl", base(request) + "/content/game/" + game.appId + ".apk");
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

    private static <T> List<T> of(Map<Long, List<T>> map, long userId) {
        List<T> list = map.get(userId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<T> old = map.putIfAbsent(userId, list);
            list = old == null ? list : old;
        }
        return list;
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> result = new ArrayList<>(list);
        Collections.reverse(result);
        return result;
    }

    private static String base(BackendStandIn.Request request) {
        return "http://" + request.host;
    }

    private static String image(BackendStandIn.Request request, int rgb) {
        return base(request) + "/content/image/" + String.format("%06X", rgb & 0xFFFFFF) + ".png";
    }

    /** The last part of a path, less its suffix. */
    private static String name(String path, String suffix) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
    }

    private static BackendStandIn.Raw notFound() {
        return new BackendStandIn.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
