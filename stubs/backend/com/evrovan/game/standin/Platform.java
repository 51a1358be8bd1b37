package com.evrovan.game.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend stand-in's the start: update check, notices and ads, subscribed games, the login record.
 * The apks and pictures it names are served under /platform/, on the host the SDK asked.
 */
public class Platform {

    /** A version of the game on offer, and its apk. */
    public static class Version {
        public int versionCode;
        public String versionName;
        public boolean forceUpdate;
        public String updateInfo;
        /** The apk's bytes; null: the update names no download address. */
        public byte[] apk;

        public Version(int versionCode, String versionName, boolean forceUpdate) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.forceUpdate = forceUpdate;
            this.updateInfo = "新版本 " + versionName;
            this.apk = apk(versionName, 64 * 1024);
        }
    }

    /** A start notice, start ad or exit ad. */
    public static class Ad {
        public final String id;
        public String title;
        public String content;
        /** The notice's rule: 0 every start, 1 once a day. */
        public int pushType;
        /** The RGB colour of its picture; null: no picture. */
        public Integer picture;

        public Ad(String id, String title, String content, Integer picture) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.picture = picture;
        }
    }

    /** A game the player subscribed to, and its apk. */
    public static class SubscribedGame {
        public final String appId;
        public String name;
        public String packageName;
        public String category = "角色扮演";
        public int icon = 0x4CAF50;
        public byte[] apk;

        public SubscribedGame(String appId, String name, String packageName) {
            this.appId = appId;
            this.name = name;
            this.packageName = packageName;
            this.apk = apk(packageName, 32 * 1024);
        }
    }

    /** One login the SDK reported. */
    public static class LoginRecord {
        public final int gid;
        public final int sid;
        public final long userId;

        LoginRecord(int gid, int sid, long userId) {
            this.gid = gid;
            this.sid = sid;
            this.userId = userId;
        }
    }

    /** The version on offer; null: none, the game is up to date. */
    public Version update;
    /** The start notice, start ad and exit ad; null: none. */
    public Ad notice;
    public Ad startAd;
    public Ad exitAd;
    public final List<SubscribedGame> subscribed = new CopyOnWriteArrayList<>();
    public final List<LoginRecord> loginRecords = new CopyOnWriteArrayList<>();

    private final BackendStandIn backend;

    Platform(BackendStandIn backend) {
        this.backend = backend;
        backend.api("/api/v2/app/checkUpdate", this::checkUpdate);
        backend.api("/api/v2/ad/notice", request -> result(request, notice));
        backend.api("/api/v2/ad/advertisement", request -> request.longParam("uid") <= 0
                ? BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "参数错误") : result(request, startAd));
        backend.api("/api/v2/ad/exit", request -> result(request, exitAd));
        backend.api("/api/v2/preheat/get", this::subscribedGames);
        backend.api("/api/v2/login/record", this::loginRecord);
        backend.file("/platform/update/", this::updateApk);
        backend.file("/platform/game/", this::gameApk);
        backend.file("/platform/image/", request ->
                new BackendStandIn.Raw(200, "image/png", Images.png(Integer.parseInt(name(request.path, ".png"), 16))));
        backend.file("/platform/page/", this::adPage);
    }

    private Object checkUpdate(BackendStandIn.Request request) {
        Version offer = update;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shouldUpdate", offer != null && request.longParam("versionCode") < offer.versionCode);
        if (offer != null && (Boolean) data.get("shouldUpdate")) {
            data.put("isForceUpdate", offer.forceUpdate);
            data.put("updateInfo", offer.updateInfo);
            data.put("downloadUrl", offer.apk == null ? "" : base(request) + "/platform/update/" + offer.versionName + ".apk");
            data.put("versionName", offer.versionName);
        }
        return BackendStandIn.ok(data);
    }

    private Object result(BackendStandIn.Request request, Ad ad) {
        Map<String, Object> data = new LinkedHashMap<>();
        if (ad != null) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("id", ad.id);
            result.put("title", ad.title);
            result.put("content", ad.content);
            result.put("pushType", ad.pushType);
            result.put("img", ad.picture == null ? "" : image(request, ad.picture));
            result.put("url", base(request) + "/platform/page/" + ad.id);
            data.put("result", result);
        }
        return BackendStandIn.ok(data);
    }

    private Object subscribedGames(BackendStandIn.Request request) {
        List<Map<String, Object>> pageList = new ArrayList<>();
        for (SubscribedGame game : subscribed) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("appId", game.appId);
            bean.put("name", game.name);
            bean.put("packageName", game.packageName);
            bean.put("package", game.packageName);
            bean.put("category", game.category);
            bean.put("size", game.apk.length);
            bean.put("icon", image(request, game.icon));
            bean.put("wapDownloadUrl", base(request) + "/platform/game/" + game.appId + ".apk");
            pageList.add(bean);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageList", pageList);
        return BackendStandIn.ok(data);
    }

    private Object loginRecord(BackendStandIn.Request request) {
        long userId = request.longParam("userId");
        if (userId <= 0 || request.param("sid") == null) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "参数错误");
        }
        loginRecords.add(new LoginRecord(backend.game(request).gid, (int) request.longParam("sid"), userId));
        return BackendStandIn.ok(null);
    }

    private Object updateApk(BackendStandIn.Request request) {
        Version offer = update;
        if (offer == null || offer.apk == null || !name(request.path, ".apk").equals(offer.versionName)) {
            return notFound();
        }
        return ranged(request, offer.apk);
    }

    private Object gameApk(BackendStandIn.Request request) {
        String appId = name(request.path, ".apk");
        for (SubscribedGame game : subscribed) {
            if (game.appId.equals(appId)) {
                return ranged(request, game.apk);
            }
        }
        return notFound();
    }

    private Object adPage(BackendStandIn.Request request) {
        String id = request.path.substring(request.path.lastIndexOf('/') + 1);
        for (Ad ad : new Ad[]{notice, startAd, exitAd}) {
            if (ad != null && ad.id.equals(id)) {
                String html = "<html><body><h1>" + ad.title + "</h1></body></html>";
                return new BackendStandIn.Raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return notFound();
    }

    /** The whole file, or from the offset of a "Range: bytes=N-" request on (206). */
    private static BackendStandIn.Raw ranged(BackendStandIn.Request request, byte[] bytes) {
        String range = request.headers.get("range");
        String etag = "\"" + Integer.toHexString(Arrays.hashCode(bytes)) + "\"";
        String ifRange = request.headers.get("if-range");
        BackendStandIn.Raw raw;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-") && (ifRange == null || ifRange.equals(etag))) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= bytes.length) {
                raw = new BackendStandIn.Raw(416, "application/vnd.android.package-archive", new byte[0]);
                raw.headers.put("Content-Range", "bytes */" + bytes.length);
                return raw;
            }
            raw = new BackendStandIn.Raw(206, "application/vnd.android.package-archive",
                    Arrays.copyOfRange(bytes, from, bytes.length));
            raw.headers.put("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        } else {
            raw = new BackendStandIn.Raw(200, "application/vnd.android.package-archive", bytes);
        }
        raw.headers.put("Accept-Ranges", "bytes");
        raw.headers.put("ETag", etag);
        return raw;
    }

    private static BackendStandIn.Raw notFound() {
        return new BackendStandIn.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String base(BackendStandIn.Request request) {
        return "http://" + request.host;
    }

    private static String image(BackendStandIn.Request request, int rgb) {
        return base(request) + "/platform/image/" + String.format("%06X", rgb & 0xFFFFFF) + ".png";
    }

    /** The last part of a path, less its suffix. */
    private static String name(String path, String suffix) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
    }

    /** An apk's stand-in bytes: its name over and over, to the given size. */
    public static byte[] apk(String name, int size) {
        byte[] text = ("PK " + name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = text[i % text.length];
        }
        return bytes;
    }
}
