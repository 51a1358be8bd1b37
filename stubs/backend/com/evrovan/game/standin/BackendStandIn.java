package com.evrovan.game.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain stand-in for the SDK's backend (sign-in, billing, content, statistics), which cannot be had.
 * It runs in this JVM on a free port of this machine, and start() points the JVM's proxy settings at
 * it, so the SDK keeps its production host names and every request arrives here in absolute form;
 * requests are dispatched on the URI's path. Every API answer is HTTP 200 with
 * {"code":..,"msg":..,"data":..}, built from the request and from the state kept in memory. Each
 * request's apiToken is checked with the appKey of the game its gid names.
 */
public class BackendStandIn {

    /** An answer's body. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** A body sent as it is: an image or a file, with the status it comes with. */
    public static class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** What the stand-in saw of one request. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        /** One value per name: the first of the query, the last of a form. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public boolean signed;

        Request(String method, String host, String path) {
            this.method = method;
            this.host = host;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public long longParam(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        }
    }

    /** A game the backend knows: its appKey and the config that init fetches. */
    public static class Game {
        public final int gid;
        public String appKey;
        public final JsonObject initConfig = defaultInitConfig();

        Game(int gid, String appKey) {
            this.gid = gid;
            this.appKey = appKey;
        }
    }

    public static final int CODE_PARAM_ERROR = 1;

    public final Gson gson = new Gson();
    public final Map<Integer, Game> games = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Registered devices: deviceId to the detail the SDK sent. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** The text of each picture captcha handed out, by captchaId. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();

    private final Map<String, Endpoint> apis = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> files = new ConcurrentHashMap<>();

    public final Accounts accounts = new Accounts(this);
    public final Billing billing = new Billing(this);
    public final Content content = new Content(this);
    public final Platform platform = new Platform(this);
    private HttpServer server;
    private ExecutorService executor;
    private int counter = 1000;

    public static BackendStandIn start() throws IOException {
        BackendStandIn backend = new BackendStandIn();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.executor = Executors.newCachedThreadPool();
        backend.server.setExecutor(backend.executor);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        System.setProperty("http.nonProxyHosts", "");
        return backend;
    }

    BackendStandIn() {
        api("/api/v2/device/register", this::registerDevice);
        api("/api/v2/app/initConfig", request -> ok(game(request).initConfig));
        api("/api/v2/captcha/get", this::captcha);
        file("/captcha/", request -> Images.captcha(captchas.getOrDefault(name(request.path, ".png"), "")));
        api("/pv.gif", request -> ok(null));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public Game addGame(int gid, String appKey) {
        Game game = new Game(gid, appKey);
        games.put(gid, game);
        return game;
    }

    /** An endpoint whose requests are signed. */
    public void api(String path, Endpoint endpoint) {
        apis.put(path, endpoint);
    }

    /** Files served under a path prefix, fetched without a signature (images, downloads). */
    public void file(String pathPrefix, Endpoint endpoint) {
        files.put(pathPrefix, endpoint);
    }

    /** The requests seen for a path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> result = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                result.add(request);
            }
        }
        return result;
    }

    public synchronized String nextId() {
        return String.valueOf(++counter);
    }

    public static Map<String, Object> ok(Object data) {
        return reply(0, "success", data);
    }

    public static Map<String, Object> fail(int code, String msg) {
        return reply(code, msg, null);
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return body;
    }

    /** The game a signed request came from. */
    public Game game(Request request) {
        return games.get(Integer.valueOf(request.param("gid")));
    }

    private Object registerDevice(Request request) {
        String detail = request.param("detail");
        JsonObject json;
        try {
            json = gson.fromJson(detail, JsonObject.class);
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null || !json.has("metrics") || !json.has("device_model") || !json.has("android_version")) {
            return fail(CODE_PARAM_ERROR, "参数错误");
        }
        String deviceId = "dev" + nextId();
        devices.put(deviceId, detail);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("deviceId", deviceId);
        data.put("seq", String.valueOf(devices.size()));
        return ok(data);
    }

    private Object captcha(Request request) {
        String captchaId = newCaptcha();
        Map<String, String> data = new LinkedHashMap<>();
        data.put("captchaId", captchaId);
        data.put("url", captchaUrl(request, captchaId));
        return ok(data);
    }

    /** A new picture captcha: its id; its text is kept in captchas. */
    String newCaptcha() {
        String captchaId = "cap" + nextId();
        captchas.put(captchaId, String.valueOf(1000 + (int) (Math.random() * 9000)));
        return captchaId;
    }

    static String captchaUrl(Request request, String captchaId) {
        return base(request) + "/captcha/" + captchaId + ".png";
    }

    private static JsonObject defaultInitConfig() {
        JsonObject config = new JsonObject();
        for (String hide : new String[]{"login", "payment", "float"}) {
            JsonObject channel = new JsonObject();
            channel.addProperty("hideChannel", "");
            config.add(hide, channel);
        }
        config.addProperty("loginSwitch", "1");
        config.addProperty("paymentSwitch", "1");
        config.add("tips", new JsonArray());
        config.addProperty("dialogShow", "1");
        config.addProperty("qrcodePay", "");
        config.addProperty("oneKeyLogin", false);
        config.addProperty("autoDelApk", false);
        config.addProperty("cacheNum", 10);
        config.addProperty("authNeed", false);
        config.addProperty("authOpenShow", false);
        config.addProperty("authMoneyNeed", false);
        config.add("menuInfo", new JsonArray());
        config.addProperty("updatePortrait", false);
        config.addProperty("gameClose", false);
        config.addProperty("isAuthForce", false);
        config.addProperty("limitYoungPay", "0");
        config.addProperty("regPwdRule", "^.{6,16}$");
        return config;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String host = exchange.getRequestHeaders().getFirst("Host");
            Request request = new Request(method, host, exchange.getRequestURI().getPath());
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            parse(exchange.getRequestURI().getRawQuery(), request.params, true);
            byte[] body = read(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, "UTF-8"), request.params, false);
            }
            Object answer;
            Endpoint file = fileFor(request.path);
            Endpoint api = apis.get(request.path);
            if (file != null) {
                requests.add(request);
                answer = file.answer(request);
            } else if (api != null) {
                request.signed = verify(request);
                requests.add(request);
                answer = request.signed ? api.answer(request) : games.containsKey(gidOf(request))
                        ? fail(CODE_PARAM_ERROR, "签名错误") : fail(CODE_PARAM_ERROR, "游戏不存在");
            } else {
                answer = notFound();
            }
            Raw raw = answer instanceof Raw ? (Raw) answer
                    : new Raw(200, "application/json;charset=UTF-8", gson.toJson(answer).getBytes("UTF-8"));
            exchange.getResponseHeaders().set("Content-Type", raw.contentType);
            for (Map.Entry<String, String> header : raw.headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(raw.bytes);
            }
        } catch (IOException e) {
            // the SDK went away before the answer was written (a paused download, a closed screen)
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Endpoint fileFor(String path) {
        for (Map.Entry<String, Endpoint> entry : files.entrySet()) {
            if (path.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static Integer gidOf(Request request) {
        try {
            return Integer.valueOf(request.param("gid"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * apiToken = MD5 of the sorted "name=URL-encoded value" entries, each followed by "&", then the
     * game's appKey.
     */
    private boolean verify(Request request) throws Exception {
        Integer gid = gidOf(request);
        Game game = gid == null ? null : games.get(gid);
        String token = request.param("apiToken");
        if (game == null || token == null) {
            return false;
        }
        TreeSet<String> entries = new TreeSet<>();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (!param.getKey().equals("apiToken")) {
                entries.add(param.getKey() + "=" + URLEncoder.encode(param.getValue(), "utf-8"));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String entry : entries) {
            sb.append(entry).append('&');
        }
        sb.append(game.appKey);
        return token.equalsIgnoreCase(md5(sb.toString()));
    }

    static String base(Request request) {
        return "http://" + request.host;
    }

    /** The last part of a path, less its suffix. */
    static String name(String path, String suffix) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
    }

    /** The account's list in a per-account map, made empty on first use. */
    static <T> List<T> listOf(Map<Long, List<T>> map, long userId) {
        List<T> list = map.get(userId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<T> old = map.putIfAbsent(userId, list);
            list = old == null ? list : old;
        }
        return list;
    }

    static Raw html(String html) {
        return new Raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Raw notFound() {
        return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The whole apk, or from the offset of a "Range: bytes=N-" request on (206), unless If-Range names another version. */
    static Raw ranged(Request request, byte[] bytes) {
        String etag = "\"" + Integer.toHexString(Arrays.hashCode(bytes)) + "\"";
        String range = request.headers.get("range");
        String ifRange = request.headers.get("if-range");
        String type = "application/vnd.android.package-archive";
        Raw raw;
        if (range != null && range.matches("bytes=\\d+-") && (ifRange == null || ifRange.equals(etag))) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= bytes.length) {
                raw = new Raw(416, type, new byte[0]);
                raw.headers.put("Content-Range", "bytes */" + bytes.length);
                return raw;
            }
            raw = new Raw(206, type, Arrays.copyOfRange(bytes, from, bytes.length));
            raw.headers.put("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        } else {
            raw = new Raw(200, type, bytes);
        }
        raw.headers.put("Accept-Ranges", "bytes");
        raw.headers.put("ETag", etag);
        return raw;
    }

    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void parse(String text, Map<String, String> params, boolean firstWins)
            throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!firstWins || !params.containsKey(name)) {
                params.put(name, value);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
