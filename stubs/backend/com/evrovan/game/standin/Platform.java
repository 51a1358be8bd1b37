package com.evrovan.game.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
    public static class SubscribedGame extends Content.Game {

        public SubscribedGame(String appId, String name, String packageName) {
            super(appId, name, packageName);
            this.icon = 0x4CAF50;
        }
    }

    /** The version on offer; null: none, the game is up to date. */
    public Version update;
    /** The start notice, start ad and exit ad; null: none. */
    public Ad notice;
    public Ad startAd;
    public Ad exitAd;
    public final List<SubscribedGame> subscribed = new CopyOnWriteArrayList<>();

    Platform(BackendStandIn backend) {
        backend.api("/api/v2/app/checkUpdate", this::checkUpdate);
        backend.api("/api/v2/ad/notice", request -> result(request, notice));
        backend.api("/api/v2/ad/advertisement", request -> request.longParam("uid") <= 0
                ? BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "参数错误") : result(request, startAd));
        backend.api("/api/v2/ad/exit", request -> result(request, exitAd));
        backend.api("/api/v2/preheat/get", this::subscribedGames);
        backend.api("/api/v2/login/record", this::loginRecord);
        backend.file("/platform/update/", this::updateApk);
        backend.file("/platform/game/", this::gameApk);
        backend.file("/platform/image/", request -> Images.png(Integer.parseInt(BackendStandIn.name(request.path, ".png"), 16)));
        backend.file("/platform/page/", this::adPage);
    }

    private Object checkUpdate(BackendStandIn.Request request) {
        Version offer = update;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shouldUpdate", offer != null && request.longParam("versionCode") < offer.versionCode);
        if (offer != null && (Boolean) data.get("shouldUpdate")) {
            data.put("isForceUpdate", offer.forceUpdate);
            data.put("updateInfo", offer.updateInfo);
            data.put("downloadUrl", offer.apk == null ? "" : BackendStandIn.base(request) + "/platform/update/" + offer.versionName + ".apk");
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
            result.put("url", BackendStandIn.base(request) + "/platform/page/" + ad.id);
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
            bean.put("wapDownloadUrl", BackendStandIn.base(request) + "/platform/game/" + game.appId + ".apk");
            pageList.add(bean);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageList", pageList);
        return BackendStandIn.ok(data);
    }

    /** The login is on record as the request itself (BackendStandIn.requests). */
    private Object loginRecord(BackendStandIn.Request request) {
        if (request.longParam("userId") <= 0 || request.param("sid") == null) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "参数错误");
        }
        return BackendStandIn.ok(null);
    }

    private Object updateApk(BackendStandIn.Request request) {
        Version offer = update;
        if (offer == null || offer.apk == null || !BackendStandIn.name(request.path, ".apk").equals(offer.versionName)) {
            return BackendStandIn.notFound();
        }
        return BackendStandIn.ranged(request, offer.apk);
    }

    private Object gameApk(BackendStandIn.Request request) {
        String appId = BackendStandIn.name(request.path, ".apk");
        for (SubscribedGame game : subscribed) {
            if (game.appId.equals(appId)) {
                return BackendStandIn.ranged(request, game.apk);
            }
        }
        return BackendStandIn.notFound();
    }

    private Object adPage(BackendStandIn.Request request) {
        String id = BackendStandIn.name(request.path, "");
        for (Ad ad : new Ad[]{notice, startAd, exitAd}) {
            if (ad != null && ad.id.equals(id)) {
                return BackendStandIn.html("<html><body><h1>" + ad.title + "</h1></body></html>");
            }
        }
        return BackendStandIn.notFound();
    }

    private static String image(BackendStandIn.Request request, int rgb) {
        return BackendStandIn.base(request) + "/platform/image/" + String.format("%06X", rgb & 0xFFFFFF) + ".png";
    }

    /** An apk's stand-in bytes: its name over and over, to the given size. */
    public static byte[] apk(String name, int size) {
        // The bytes only repeat "PK ", the name and a newline up to the size, so they form no ZIP
        // archive and, unlike a real apk, cannot be opened or installed.
        byte[] text = ("PK " + name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = text[i % text.length];
        }
        return bytes;
    }
}
