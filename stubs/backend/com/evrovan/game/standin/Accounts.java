package com.evrovan.game.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's sign-in: accounts, sessions, SMS codes, third-party and one-click login, real name, survey (UserServerService).
 * Accounts are kept by login name ("name@evrovan.com" for passport accounts, "mobile@sohu.com" for accounts made from a phone
 * number, "name@qq.sohu.com" and the like for third-party ones). A login issues a session (sessionKey, sgid, refresh token) and
 * replaces the account's previous one: a request with a replaced session answers code 2002. The third-party login pages are
 * served under /accounts/3rd/, on the host the SDK asked.
 */
public class Accounts {

    public static final int CODE_NEED_CAPTCHA = 6;
    public static final int CODE_USER_EXISTS = 1002;
    public static final int CODE_WRONG_PASSWORD = 1003;
    public static final int CODE_WRONG_CAPTCHA = 1041;
    public static final int CODE_WRONG_SMS_CODE = 1042;
    public static final int CODE_NO_SMS_YET = 1050;
    public static final int CODE_SESSION_INVALID = 2001;
    public static final int CODE_SESSION_REPLACED = 2002;

    public static final String PASSPORT_DOMAIN = "@evrovan.com";
    public static final String PHONE_DOMAIN = "@sohu.com";
    private static final long SESSION_LIFE = 7L * 24 * 60 * 60 * 1000;

    /** An account the backend knows. */
    public static class Account {
        public final long userId;
        public final String userName;
        /** The password as registered (plain); the SDK logs in with its MD5. */
        public String password;
        public String nickName;
        /** The bound phone number; "" when none. */
        public String mobile = "";
        public boolean authed;
        /** yyyyMMdd, from the ID number of the real-name verification; "" before it. */
        public String birthday = "";
        /** The survey's counts and latest message. */
        public int msgCount;
        public int scoinCount;
        public int quanCount;
        public String messageTitle = "";
        public String messageContent = "";
        /** The current session; null before the first login. */
        public Session session;

        Account(long userId, String userName, String password) {
            this.userId = userId;
            this.userName = userName;
            this.password = password;
            this.nickName = userName.substring(0, userName.indexOf('@'));
        }
    }

    /** One login of an account. */
    public static class Session {
        public final Account account;
        public final String sessionKey;
        public final String sgid;
        public final String refreshToken;
        public final long expiredTime;

        Session(Account account, String sessionKey, String sgid, String refreshToken, long expiredTime) {
            this.account = account;
            this.sessionKey = sessionKey;
            this.sgid = sgid;
            this.refreshToken = refreshToken;
            this.expiredTime = expiredTime;
        }
    }

    /** The accounts, by login name (lower case). */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Every session issued, by sessionKey; replaced ones stay and answer 2002. */
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The last SMS code "sent" to each phone number (login and phone binding). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** How many login SMS codes each number asked for: from the second one on a picture captcha is needed. */
    public final Map<String, Integer> smsRequests = new ConcurrentHashMap<>();
    /** Login names whose next login needs a picture captcha (after a wrong password). */
    public final Set<String> loginCaptchaNeeded = ConcurrentHashMap.newKeySet();
    /** The third-party login pages handed out: login page URL to the callback URL that authorizes it. */
    public final Map<String, String> thirdCallbacks = new ConcurrentHashMap<>();
    /** The name the third party reports for whoever authorizes on its page. */
    public String thirdPartyName = "player";
    /** The number one-click SMS go to. */
    public String smsNumber = "1069000000";
    /** SMS the carrier delivered to smsNumber: text to the sender's number. */
    public final Map<String, String> smsReceived = new ConcurrentHashMap<>();

    private final BackendStandIn backend;
    private final Random random = new Random();
    private final Map<String, String[]> thirdCodes = new ConcurrentHashMap<>();
    private final Map<String, Account> thirdSgids = new ConcurrentHashMap<>();
    private long nextUserId = 10000;

    Accounts(BackendStandIn backend) {
        this.backend = backend;
        backend.api("/api/v2.2/login/passport", this::login);
        backend.api("/api/v2/login/refreshSessionKey", this::refresh);
        backend.api("/api/v2.2/login/sms/captcha", this::sendLoginSms);
        backend.api("/api/v2.2/login/sms", this::smsLogin);
        backend.api("/api/v2/login/3rd/v2", this::thirdLoginUrl);
        backend.file("/accounts/3rd/", this::thirdLoginPage);
        backend.api("/api/v2/login/3rd/callback", this::thirdCallback);
        backend.api("/api/v2/login/3rd/login", this::thirdLogin);
        backend.api("/api/v2/register/checkuname", this::checkUserName);
        backend.api("/api/v2/register/passport", this::register);
        backend.api("/api/v2/register/sendCaptcha", inSession(this::sendBindSms));
        backend.api("/api/v2/register/phone", inSession(this::bindPhone));
        backend.api("/api/v2/user/authInfo", inSession(this::realName));
        backend.api("/api/v2/register/checkresult", this::oneClickResult);
        backend.api("/api/v2/app/smsnumber", this::smsNumber);
        backend.api("/api/v2/user/survey", inSession(this::survey));
    }

    /** Registers an account, as /register/passport does; name without the domain makes a passport account. */
    public synchronized Account addAccount(String userName, String password) {
        String name = (userName.contains("@") ? userName : userName + PASSPORT_DOMAIN).toLowerCase();
        Account account = new Account(++nextUserId, name, password);
        accounts.put(name, account);
        return account;
    }

    /** The carrier delivers an SMS that a phone sent to smsNumber. */
    public void receiveSms(String fromMobile, String text) {
        smsReceived.put(text, fromMobile);
    }

    public Account account(long userId) {
        for (Account account : accounts.values()) {
            if (account.userId == userId) {
                return account;
            }
        }
        return null;
    }

    /** The account a login name or a bound phone number names. */
    public Account find(String name) {
        if (name == null) {
            return null;
        }
        Account account = accounts.get(name.toLowerCase());
        if (account == null && !name.isEmpty()) {
            for (Account a : accounts.values()) {
                if (name.equals(a.mobile)) {
                    return a;
                }
            }
        }
        return account;
    }

    private Object login(BackendStandIn.Request request) throws Exception {
        String name = String.valueOf(request.param("username")).toLowerCase();
        if (loginCaptchaNeeded.contains(name)) {
            if (empty(request.param("captcha")) || empty(request.param("captchaId"))) {
                return BackendStandIn.fail(CODE_NEED_CAPTCHA, "请输入验证码");
            }
            if (!captchaOk(request.param("captchaId"), request.param("captcha"))) {
                return BackendStandIn.fail(CODE_WRONG_CAPTCHA, "验证码错误");
            }
        }
        Account account = find(name);
        if (account == null || !BackendStandIn.md5(account.password).equalsIgnoreCase(String.valueOf(request.param("password")))) {
            loginCaptchaNeeded.add(name);
            return BackendStandIn.fail(CODE_WRONG_PASSWORD, "用户名或密码错误");
        }
        loginCaptchaNeeded.remove(name);
        return BackendStandIn.ok(userData(newSession(account)));
    }

    /** A new session for the stored one, if its refresh token is the account's current one. */
    private Object refresh(BackendStandIn.Request request) {
        Account account = account(request.longParam("userId"));
        Session current = account == null ? null : account.session;
        String token = request.param("refreshToken");
        if (current != null && current.refreshToken.equals(token) && current.sessionKey.equals(request.param("sessionKey"))) {
            return BackendStandIn.ok(userData(newSession(account)));
        }
        for (Session session : sessions.values()) {
            if (session.account == account && session.refreshToken.equals(token)) {
                return BackendStandIn.fail(CODE_SESSION_REPLACED, "账号已在其他设备登录，请重新登录");
            }
        }
        return BackendStandIn.fail(CODE_SESSION_INVALID, "登录已失效，请重新登录");
    }

    private Object sendLoginSms(BackendStandIn.Request request) {
        String mobile = request.param("mobile");
        if (!isMobile(mobile)) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "手机号格式错误");
        }
        Integer asked = smsRequests.get(mobile);
        if (asked != null && asked > 0) {
            String token = request.param("captchaToken");
            if (empty(request.param("captcha")) || empty(token)) {
                Map<String, String> data = new LinkedHashMap<>();
                String captchaId = backend.newCaptcha();
                data.put("url", BackendStandIn.captchaUrl(request, captchaId));
                data.put("captchaToken", captchaId);
                return BackendStandIn.reply(CODE_NEED_CAPTCHA, "请输入图形验证码", data);
            }
            if (!captchaOk(token, request.param("captcha"))) {
                return BackendStandIn.fail(CODE_WRONG_CAPTCHA, "图形验证码错误");
            }
        }
        smsRequests.put(mobile, asked == null ? 1 : asked + 1);
        smsCodes.put(mobile, digits(6));
        return BackendStandIn.ok(null);
    }

    /** Logs in with the SMS code; a number without an account gets one. */
    private Object smsLogin(BackendStandIn.Request request) {
        String mobile = request.param("mobile");
        String code = smsCodes.get(String.valueOf(mobile));
        if (code == null || !code.equals(request.param("captcha"))) {
            return BackendStandIn.fail(CODE_WRONG_SMS_CODE, "短信验证码错误");
        }
        smsCodes.remove(mobile);
        return BackendStandIn.ok(userData(newSession(phoneAccount(mobile))));
    }

    private Object thirdLoginUrl(BackendStandIn.Request request) {
        String provider = request.param("3rd");
        if (!"qq".equals(provider) && !"sina".equals(provider) && !"renren".equals(provider)) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "不支持的登录方式");
        }
        String code = "c" + backend.nextId();
        thirdCodes.put(code, new String[]{provider, thirdPartyName});
        String loginUrl = BackendStandIn.base(request) + "/accounts/3rd/" + provider + "?state=" + code;
        thirdCallbacks.put(loginUrl, BackendStandIn.base(request) + "/api/v2/login/3rd/callback?code=" + code);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("loginUrl", loginUrl);
        return BackendStandIn.ok(data);
    }

    /** The third party's page: one link that authorizes and goes to the callback URL. */
    private Object thirdLoginPage(BackendStandIn.Request request) {
        String callback = null;
        for (Map.Entry<String, String> entry : thirdCallbacks.entrySet()) {
            if (entry.getKey().endsWith("?state=" + request.param("state"))) {
                callback = entry.getValue();
            }
        }
        if (callback == null) {
            return BackendStandIn.notFound();
        }
        return BackendStandIn.html("<html><body><a id=\"authorize\" href=\"" + callback + "\">授权并登录</a></body></html>");
    }

    /** The callback the page sends the WebView to: answers the sgid that completes the login. */
    private Object thirdCallback(BackendStandIn.Request request) {
        String[] auth = thirdCodes.remove(String.valueOf(request.param("code")));
        if (auth == null) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "授权已失效");
        }
        String name = (auth[1] + "@" + auth[0] + ".sohu.com").toLowerCase();
        Account account = accounts.get(name);
        if (account == null) {
            account = addAccount(name, digits(12));
        }
        String sgid = "3rd" + backend.nextId();
        thirdSgids.put(sgid, account);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("sgid", sgid);
        return BackendStandIn.ok(data);
    }

    private Object thirdLogin(BackendStandIn.Request request) {
        Account account = thirdSgids.remove(String.valueOf(request.param("sgid")));
        if (account == null) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "授权已失效");
        }
        return BackendStandIn.ok(userData(newSession(account)));
    }

    /** 0 free, 1002 taken, 1 not a valid name (lower case, no domain). */
    private Object checkUserName(BackendStandIn.Request request) {
        String name = request.param("username");
        if (name == null || !name.matches("[a-z][a-z0-9_.-]{3,15}")) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "用户名格式错误");
        }
        if (accounts.containsKey(name + PASSPORT_DOMAIN)) {
            return BackendStandIn.fail(CODE_USER_EXISTS, "用户名已存在");
        }
        return BackendStandIn.ok(null);
    }

    /** Registration asks for a picture captcha first; the password arrives plain. */
    private Object register(BackendStandIn.Request request) {
        String captchaId = request.param("captchaId");
        if (empty(request.param("captcha")) || empty(captchaId)) {
            Map<String, String> data = new LinkedHashMap<>();
            String id = backend.newCaptcha();
            data.put("captchaId", id);
            data.put("url", BackendStandIn.captchaUrl(request, id));
            return BackendStandIn.reply(CODE_NEED_CAPTCHA, "请输入验证码", data);
        }
        if (!captchaOk(captchaId, request.param("captcha"))) {
            return BackendStandIn.fail(CODE_WRONG_CAPTCHA, "验证码错误");
        }
        String userName = String.valueOf(request.param("username")).toLowerCase();
        String password = request.param("password");
        if (!userName.endsWith(PASSPORT_DOMAIN)
                || !userName.substring(0, userName.length() - PASSPORT_DOMAIN.length()).matches("[a-z][a-z0-9_.-]{3,15}")) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "用户名格式错误");
        }
        if (password == null || password.length() < 6 || password.length() > 16) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "密码为6-16位");
        }
        synchronized (this) {
            if (accounts.containsKey(userName)) {
                return BackendStandIn.fail(CODE_USER_EXISTS, "用户名已存在");
            }
            addAccount(userName, password);
        }
        return BackendStandIn.ok(null);
    }

    private Object sendBindSms(BackendStandIn.Request request) {
        String mobile = request.param("mobile");
        if (!isMobile(mobile)) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "手机号格式错误");
        }
        Account owner = find(mobile);
        if (owner != null && owner.userId != request.longParam("userId")) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "该手机号已绑定其他账号");
        }
        smsCodes.put(mobile, digits(6));
        return BackendStandIn.ok(null);
    }

    private Object bindPhone(BackendStandIn.Request request) {
        String mobile = request.param("mobile");
        String code = smsCodes.get(String.valueOf(mobile));
        if (code == null || !code.equals(request.param("captcha"))) {
            return BackendStandIn.fail(CODE_WRONG_SMS_CODE, "短信验证码错误");
        }
        smsCodes.remove(mobile);
        sessions.get(request.param("sessionKey")).account.mobile = mobile;
        return BackendStandIn.ok(null);
    }

    /** Real name with a resident ID number (certType 1): 18 characters, a valid birth date at 6..13. */
    private Object realName(BackendStandIn.Request request) {
        String certNum = String.valueOf(request.param("certNum")).toUpperCase();
        if (!"1".equals(request.param("certType")) || !certNum.matches("\\d{17}[\\dX]") || !validDate(certNum.substring(6, 14))) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "证件号码格式错误");
        }
        if (empty(request.param("realName"))) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "请填写真实姓名");
        }
        if (!isMobile(request.param("mobile"))) {
            return BackendStandIn.fail(BackendStandIn.CODE_PARAM_ERROR, "手机号格式错误");
        }
        Account account = sessions.get(request.param("sessionKey")).account;
        account.authed = true;
        account.birthday = certNum.substring(6, 14);
        return BackendStandIn.ok(null);
    }

    private Object smsNumber(BackendStandIn.Request request) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("num", smsNumber);
        data.put("currentTime", System.currentTimeMillis());
        return BackendStandIn.ok(data);
    }

    /** The account for the phone that sent this text to smsNumber; made on the first check. */
    private Object oneClickResult(BackendStandIn.Request request) {
        String from = smsReceived.remove(String.valueOf(request.param("content")));
        if (from == null) {
            return BackendStandIn.fail(CODE_NO_SMS_YET, "尚未收到短信");
        }
        Account account = phoneAccount(from);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("userName", account.userName);
        data.put("password", account.password);
        return BackendStandIn.ok(data);
    }

    private Object survey(BackendStandIn.Request request) {
        Account account = sessions.get(request.param("sessionKey")).account;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("authed", account.authed);
        data.put("msgCount", account.msgCount);
        data.put("portrait", "");
        data.put("birthday", account.birthday);
        data.put("secMobile", account.mobile);
        data.put("messageContent", account.messageContent);
        data.put("messageTitle", account.messageTitle);
        data.put("quanCount", account.quanCount);
        data.put("scoinCount", account.scoinCount);
        return BackendStandIn.ok(data);
    }

    /** The endpoint, answered for a live session only (checkSession). */
    BackendStandIn.Endpoint inSession(BackendStandIn.Endpoint endpoint) {
        return request -> {
            Object invalid = checkSession(request);
            return invalid != null ? invalid : endpoint.answer(request);
        };
    }

    /**
     * null when the request's sessionKey, sgid and userId are a live session; else the answer: 2002 when a newer login of
     * the account replaced it, 2001 when it is unknown or expired.
     */
    private Object checkSession(BackendStandIn.Request request) {
        Session session = sessions.get(String.valueOf(request.param("sessionKey")));
        if (session == null || !session.sgid.equals(request.param("sgid"))
                || session.account.userId != request.longParam("userId") || session.expiredTime < System.currentTimeMillis()) {
            return BackendStandIn.fail(CODE_SESSION_INVALID, "登录已失效，请重新登录");
        }
        if (session.account.session != session) {
            return BackendStandIn.fail(CODE_SESSION_REPLACED, "账号已在其他设备登录，请重新登录");
        }
        return null;
    }

    /** The account whose phone number this is: one made from the number when there is none. */
    private synchronized Account phoneAccount(String mobile) {
        Account account = find(mobile);
        if (account == null) {
            account = addAccount(mobile + PHONE_DOMAIN, digits(8));
            account.mobile = mobile;
        }
        return account;
    }

    /** A new login of the account, which replaces its current session (a test logs it in on another device). */
    public synchronized Session newSession(Account account) {
        String id = backend.nextId();
        Session session = new Session(account, "sk" + id + digits(8), "sg" + id + digits(8), "rt" + id + digits(8),
                System.currentTimeMillis() + SESSION_LIFE);
        sessions.put(session.sessionKey, session);
        account.session = session;
        return session;
    }

    /** The login data the SDK reads into its User. */
    private static Map<String, Object> userData(Session session) {
        Account account = session.account;
        Map<String, Object> userInfo = new LinkedHashMap<>();
        userInfo.put("email", account.userName);
        userInfo.put("nickName", account.nickName);
        userInfo.put("secMobile", account.mobile);
        userInfo.put("authed", account.authed);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", account.userId);
        data.put("sessionKey", session.sessionKey);
        data.put("sgid", session.sgid);
        data.put("refreshToken", session.refreshToken);
        data.put("expiredTime", session.expiredTime);
        data.put("userInfo", userInfo);
        return data;
    }

    /** A captcha answers once. */
    private boolean captchaOk(String captchaId, String text) {
        String expected = backend.captchas.remove(captchaId);
        return expected != null && expected.equalsIgnoreCase(text);
    }

    private synchronized String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    private static boolean validDate(String yyyyMMdd) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return format.parse(yyyyMMdd).getTime() < System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}
