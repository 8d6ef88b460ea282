// Replacement of the SDK's HTTP server for local runs and tests: signed form POSTs in, JSON answers out, accounts, tokens and orders in memory;
// serves both the channel layer's endpoints and the own SDK's (accounts, SMS codes, real name, play time, orders) plus a few GET pages.
package com.mz.sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mz.libcommon.tools.encrypt.EncryptUtils;
import com.netease.nis.quicklogin.QuickLogin;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class SdkServer {

    /** One endpoint: gets the decoded form (gid, pid and sign already checked) and returns the answer. */
    public interface Handler {
        Object handle(Map<String, String> form);
    }

    /** A rule error; answered as {"code": code, "msg": msg, "data": {}} with HTTP 200. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A channel account (pUid set) or an own SDK account (password and maybe mobile set); fields change under the server's lock. */
    public static class Account {
        public final String uid, uname, pUid;
        public String password, mobile, realName, idNumber;
        /** 0 not checked, 1 adult, 2 failed, 3 minor */
        public int authResult;
        /** A minor's play time on playDay */
        public int playedMinutes;
        LocalDate playDay;

        Account(String uid, String pUid) {
            this(uid, "u" + uid, pUid);
        }

        Account(String uid, String uname, String pUid) {
            this.uid = uid;
            this.uname = uname;
            this.pUid = pUid;
        }
    }

    public static class Order {
        public final String orderNo, uid;
        /** The order request's form, without sign and access_token. */
        public final Map<String, String> params;
        public volatile boolean paid;

        Order(String orderNo, String uid, Map<String, String> params) {
            this.orderNo = orderNo;
            this.uid = uid;
            this.params = params;
        }
    }

    public static class RoleLog {
        public final String uid, action, roleInfo;

        RoleLog(String uid, String action, String roleInfo) {
            this.uid = uid;
            this.action = action;
            this.roleInfo = roleInfo;
        }
    }

    private static final Gson GSON = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String pid, gid, gameKey;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsByPartnerUid = new HashMap<>();
    private final Map<String, Account> accountsByToken = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<RoleLog> roleLogs = new ArrayList<>();
    private final List<Map<String, String>> deviceLogs = new ArrayList<>();
    private final Map<String, Object> apiUrls = new LinkedHashMap<>(), ownApiUrls = new LinkedHashMap<>();
    private final Map<String, Account> accountsByName = new HashMap<>(), accountsByMobile = new HashMap<>();
    /** "mobile type" to the last code sent */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Map<String, Object>> behaviorLogs = new ArrayList<>();
    private int lastUid = 100000, lastOrder;
    private boolean deviceLogin, devicePlay;
    private String initError;
    private boolean privacyAlert = true, accountReg = true, ballRed = true, needAuth = true;
    private int ballRedVersion = 1, authDelay, heartbeatStep = 1, minorLimit = 60, tipsState, tipsInterval, tipsBack = 1;
    /** Scheme, host and port the current request was sent to, for absolute URLs in answers */
    private String base;
    private byte[] exitPng;
    private HttpServer server;
    private ExecutorService executor;

    public SdkServer(String pid, String gid, String gameKey) {
        this.pid = pid;
        this.gid = gid;
        this.gameKey = gameKey;
        register("/api/sdk/sy/init", this::init);
        register("/api/partner/login", this::partnerLogin);
        register("/api/partner/order", this::order);
        register("/api/log/role", this::roleLog);
        register("/api/log/device", f -> {
            deviceLogs.add(withoutSign(f));
            return ok("上报成功", null);
        });
        register("/api/partner/special/checkEnterGame", this::checkEnterGame);

        register("/api/sdk/init", this::sdkInit);
        ownApi("uname", "/api/sdk/account/random", this::randomAccount);
        ownApi("login.account", "/api/sdk/login/account", this::accountLogin);
        ownApi("login.token", "/api/sdk/login/token", this::tokenLogin);
        ownApi("login.mobile", "/api/sdk/login/mobile", this::mobileLogin);
        ownApi("reg.account", "/api/sdk/reg/account", this::accountRegister);
        ownApi("reg.mobile", "/api/sdk/reg/mobile", this::mobileRegister);
        ownApi("code.mobile", "/api/sdk/code/mobile", this::sendCode);
        ownApi("password.findPwd", "/api/sdk/password/find", this::findPassword);
        ownApi("bind.id", "/api/sdk/bind/id", this::checkId);
        ownApi("bind.idConf", "/api/sdk/bind/idConf", f -> {
            account(f);
            need(f, "type");
            return ok("成功", map("need_auth", needAuth, "delay", authDelay, "msg", "您的账号尚未实名认证，请实名认证后继续游戏",
                    "heartbeat", true, "enter_game", true));
        });
        ownApi("order.create", "/api/sdk/order/create", this::ownOrder);
        ownApi("order.query", "/api/sdk/order/query", this::orderQuery);
        ownApi("log.role", "/api/log/role", this::roleLog);
        register("/api/sdk/realname/info", f -> ok("成功", realnameData(account(f), f.get("access_token"))));
        register("/api/sdk/heartbeat", this::heartbeat);
        register("/api/log/behavior", f -> {
            behaviorLogs.add(map("uid", account(f).uid, "action", need(f, "action"), "data", need(f, "data")));
            return ok("上报成功", null);
        });
        register("/api/sdk/exit/config", f -> ok("成功", map("img", base + "/page/exit.png", "url", base + "/page/event",
                "back", 1, "state", 1)));
        register("/api/sdk/login/tips", f -> {
            account(f);
            return ok("成功", map("url", base + "/page/tips", "state", tipsState, "interval", tipsInterval, "back", tipsBack));
        });
    }

    private void ownApi(String name, String path, Handler handler) {
        register(path, handler);
        put(ownApiUrls, name, path);
    }

    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Sets a URL of the init answer's data.url.api; name is dotted for nested objects, e.g. "order.query". */
    public synchronized void setApiUrl(String name, String url) {
        put(apiUrls, name, url);
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> node, String name, String url) {
        String[] parts = name.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            node = (Map<String, Object>) node.computeIfAbsent(parts[i], k -> new LinkedHashMap<String, Object>());
        }
        node.put(parts[parts.length - 1], url);
    }

    public synchronized void setDeviceLogin(boolean login) {
        deviceLogin = login;
    }

    public synchronized void setDevicePlay(boolean play) {
        devicePlay = play;
    }

    /** A non-null message makes init answer code 500 with it; null restores success. */
    public synchronized void setInitError(String msg) {
        initError = msg;
    }

    public synchronized Account getAccount(String partnerUid) {
        return accountsByPartnerUid.get(partnerUid);
    }

    /** An own SDK account by its login name, or null. */
    public synchronized Account findAccount(String uname) {
        return accountsByName.get(uname);
    }

    /** The last SMS code sent for the mobile and type and not used yet, or null. */
    public synchronized String lastSmsCode(String mobile, String type) {
        return smsCodes.get(mobile + " " + type);
    }

    /** Reports of /api/log/behavior: maps of uid, action and data. */
    public synchronized List<Map<String, Object>> getBehaviorLogs() {
        return new ArrayList<>(behaviorLogs);
    }

    /** Sets a minor's play time of today. */
    public synchronized void setPlayedMinutes(Account account, int minutes) {
        account.playedMinutes = minutes;
        account.playDay = LocalDate.now();
    }

    /** init's data.url.privacy.is_alert: show the privacy dialog at start (default true). */
    public synchronized void setPrivacyAlert(boolean alert) {
        privacyAlert = alert;
    }

    /** init's data.common.accountReg: registering by name allowed (default true). */
    public synchronized void setAccountReg(boolean allowed) {
        accountReg = allowed;
    }

    /** The float ball's red dot (default true, version 1). */
    public synchronized void setBallRed(boolean red, int redVersion) {
        ballRed = red;
        ballRedVersion = redVersion;
    }

    /** Real-name config: whether the check is needed (default true) and its delay in minutes (default 0). */
    public synchronized void setRealnameConfig(boolean needAuth, int delayMinutes) {
        this.needAuth = needAuth;
        authDelay = delayMinutes;
    }

    /** Minutes between a minor's heartbeats (default 1). */
    public synchronized void setHeartbeatStep(int minutes) {
        heartbeatStep = minutes;
    }

    /** A minor's daily play time in minutes (default 60). */
    public synchronized void setMinorLimitMinutes(int minutes) {
        minorLimit = minutes;
    }

    /** The after-login tips page: state 1 shows it (default 0), after interval minutes (default 0); back 1 lets Back close it (default 1). */
    public synchronized void setLoginTips(int state, int interval, int back) {
        tipsState = state;
        tipsInterval = interval;
        tipsBack = back;
    }

    public synchronized Order getOrder(String orderNo) {
        return orders.get(orderNo);
    }

    /** @return false when there is no such order */
    public synchronized boolean markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order != null) {
            order.paid = true;
        }
        return order != null;
    }

    public synchronized List<RoleLog> getRoleLogs() {
        return new ArrayList<>(roleLogs);
    }

    public synchronized List<Map<String, String>> getDeviceLogs() {
        return new ArrayList<>(deviceLogs);
    }

    // ---- endpoints

    private Object init(Map<String, String> f) {
        if (initError != null) {
            throw new ApiError(500, initError);
        }
        return ok("初始化成功", map("url", map("api", apiUrls), "common", map("device", encodedDevice())));
    }

    /** The request names only the game: entering follows the game's state (refused during maintenance). */
    private Object checkEnterGame(Map<String, String> f) {
        if (initError != null) {
            throw new ApiError(500, initError);
        }
        return ok("成功", map("enter", true));
    }

    private Object partnerLogin(Map<String, String> f) {
        JsonObject partner = jsonObject(need(f, "partner_data"), "partner_data");
        String pUid = string(partner, "uid");
        if (pUid.isEmpty() || string(partner, "session").isEmpty()) {
            throw new ApiError(400, "partner_data缺少uid或session");
        }
        Account account = accountsByPartnerUid.get(pUid);
        boolean created = account == null;
        if (created) {
            account = new Account(String.valueOf(++lastUid), pUid);
            accountsByPartnerUid.put(pUid, account);
        }
        String token = token();
        accountsByToken.put(token, account);
        String uinfo = GSON.toJson(map("uid", account.uid, "uname", account.uname, "vname", account.uname));
        return ok("登录成功", map("mid", f.get("mid"), "p_mid", f.get("p_mid"), "access_token", token,
                "uinfo", EncryptUtils.encodeString(uinfo, gameKey), "device", deviceLogin, "type", created ? 1 : 0,
                "p_uid", pUid, "bind_info", new ArrayList<>()));
    }

    private Object order(Map<String, String> f) {
        Account account = account(f);
        Order order = newOrder(account, f);
        String amt = f.get("amt");
        Map<String, Object> partnerData = map("cpOrderId", order.orderNo, "amount", amt,
                "productId", f.get("goods_name"), "accountId", account.pUid, "developerPayload", f.get("game_ext"));
        return ok("下单成功", map("my_order_no", order.orderNo, "device", encodedDevice(), "partner_data", partnerData));
    }

    private Order newOrder(Account account, Map<String, String> f) {
        String amt = need(f, "amt");
        need(f, "goods_name");
        need(f, "game_order_no");
        try {
            if (new BigDecimal(amt).signum() <= 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            throw new ApiError(400, "金额错误");
        }
        Map<String, String> params = withoutSign(f);
        params.remove("access_token");
        Order order = new Order(String.format("MZ%08d", ++lastOrder), account.uid, params);
        orders.put(order.orderNo, order);
        return order;
    }

    private Object roleLog(Map<String, String> f) {
        Account account = account(f);
        String action = need(f, "action");
        String roleInfo;
        try {
            roleInfo = URLDecoder.decode(need(f, "role_info"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "role_info格式错误");
        }
        jsonObject(roleInfo, "role_info");
        roleLogs.add(new RoleLog(account.uid, action, roleInfo));
        return ok("上报成功", null);
    }

    // ---- own SDK endpoints

    private Object sdkInit(Map<String, String> f) {
        if (initError != null) {
            throw new ApiError(500, initError);
        }
        Map<String, Object> page = map("play", base + "/page/play", "id", base + "/page/id", "agreement", base + "/page/agreement");
        Map<String, Object> privacy = map("is_alert", privacyAlert, "is_check", false, "user_agreement_url", base + "/page/agreement",
                "privacy_policy_url", base + "/page/privacy", "state", true);
        return ok("初始化成功", map("common", map("device", encodedDevice(), "accountReg", accountReg),
                "url", map("api", ownApiUrls, "page", page, "privacy", privacy)));
    }

    private Object randomAccount(Map<String, String> f) {
        String uname;
        do {
            uname = String.format("mz%08d", random.nextInt(100000000));
        } while (accountsByName.containsKey(uname));
        return ok("成功", map("uname", uname, "password", randomPassword()));
    }

    private Object accountRegister(Map<String, String> f) {
        if (!accountReg) {
            throw new ApiError(403, "暂未开放账号注册");
        }
        String uname = need(f, "uname"), password = password(f);
        if (!uname.matches("[A-Za-z0-9_]{6,16}")) {
            throw new ApiError(400, "账号须为6-16位字母、数字或下划线");
        }
        if (accountsByName.containsKey(uname)) {
            throw new ApiError(409, "账号已存在");
        }
        return login(newAccount(uname, password, null), true, "注册成功");
    }

    private Object accountLogin(Map<String, String> f) {
        Account account = accountsByName.get(need(f, "uname"));
        if (account == null || !account.password.equals(need(f, "password"))) {
            throw new ApiError(403, "账号或密码错误");
        }
        return login(account, false, "登录成功");
    }

    private Object tokenLogin(Map<String, String> f) {
        Account account = accountsByToken.get(need(f, "access_token"));
        if (account == null) {
            throw new ApiError(403, "登录已失效,请重新登录");
        }
        return login(account, false, "登录成功");
    }

    private Object sendCode(Map<String, String> f) {
        String mobile = mobile(f), type = need(f, "type"), code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + " " + type, code);
        // Here the code is only printed to standard output and kept in smsCodes for lastSmsCode,
        // whereas a real SMS endpoint delivers it to the phone; no message is sent.
        System.out.println("[sms] " + mobile + " " + type + " " + code);
        return ok("验证码已发送", null);
    }

    /** By SMS code, or by the one-click sign-in's token and access code. */
    private Object mobileLogin(Map<String, String> f) {
        String mobile = mobile(f);
        if (f.containsKey("access_code")) {
            if (!QuickLogin.accessCode(mobile, need(f, "token")).equals(need(f, "access_code"))) {
                throw new ApiError(403, "一键登录验证失败");
            }
        } else {
            useCode(mobile, "quick_login", need(f, "code"));
        }
        Account account = accountsByMobile.get(mobile);
        boolean created = account == null;
        if (created) {
            account = newAccount(freeName("m" + mobile), randomPassword(), mobile);
        }
        return login(account, created, "登录成功");
    }

    private Object mobileRegister(Map<String, String> f) {
        String mobile = mobile(f), code = need(f, "code"), password = password(f);
        if (accountsByMobile.containsKey(mobile)) {
            throw new ApiError(409, "该手机号已注册");
        }
        useCode(mobile, "reg", code);
        return login(newAccount(freeName("m" + mobile), password, mobile), true, "注册成功");
    }

    private Object findPassword(Map<String, String> f) {
        String mobile = mobile(f), type = need(f, "type"), code = need(f, "code"), password = password(f);
        Account account = accountsByMobile.get(mobile);
        if (account == null) {
            throw new ApiError(404, "该手机号未注册");
        }
        useCode(mobile, type, code);
        account.password = password;
        accountsByToken.values().removeIf(a -> a == account);
        return ok("密码修改成功", null);
    }

    /** The id number's birth date gives the age: adult, minor, or failed for a bad or future date. */
    private Object checkId(Map<String, String> f) {
        Account account = account(f);
        String name = need(f, "real_name"), id = need(f, "id_number");
        if (account.authResult == 1 || account.authResult == 3) {
            throw new ApiError(400, "账号已实名认证");
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            throw new ApiError(400, "身份证号格式错误");
        }
        int result = 2;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), today = LocalDate.now();
            if (birth.getYear() >= 1900 && !birth.isAfter(today)) {
                result = Period.between(birth, today).getYears() >= 18 ? 1 : 3;
            }
        } catch (RuntimeException e) {
            // not a date: failed
        }
        account.realName = name;
        account.idNumber = id;
        account.authResult = result;
        return ok(result == 2 ? "认证失败" : "认证成功", realnameData(account, f.get("access_token")));
    }

    private Map<String, Object> realnameData(Account account, String token) {
        boolean minor = account.authResult == 3, play = canPlay(account);
        return map("is_auth", minor || account.authResult == 1, "auth_result", account.authResult, "enter_game", play,
                "error_msg", play ? null : "您今日的游戏时间已用完", "access_token", token,
                "heartbeat", minor ? map("step", String.valueOf(heartbeatStep), "url", "/api/sdk/heartbeat") : null);
    }

    /** A minor's heartbeat adds a step of play time. */
    private Object heartbeat(Map<String, String> f) {
        Account account = account(f);
        if (account.authResult == 3) {
            canPlay(account);
            account.playedMinutes += heartbeatStep;
        }
        boolean play = canPlay(account);
        return ok("成功", map("enter_game", play, "msg", play ? null : "您今日的游戏时间已用完"));
    }

    private Object ownOrder(Map<String, String> f) {
        Order order = newOrder(account(f), f);
        String pay = base + "/page/pay?order_no=" + order.orderNo;
        return ok("下单成功", map("my_order_no", order.orderNo, "price", new BigDecimal(order.params.get("amt")), "count", 0,
                "info", Base64.getEncoder().encodeToString(pay.getBytes(StandardCharsets.UTF_8))));
    }

    private Object orderQuery(Map<String, String> f) {
        Account account = account(f);
        Order order = orders.get(need(f, "order_no"));
        if (order == null || !order.uid.equals(account.uid)) {
            throw new ApiError(404, "订单不存在");
        }
        int paid = order.paid ? 1 : 0;
        return ok("成功", map("play", paid, "delivery", paid, "amt", new BigDecimal(order.params.get("amt")),
                "url", base + "/page/pay?order_no=" + order.orderNo));
    }

    private Account newAccount(String uname, String password, String mobile) {
        Account account = new Account(String.valueOf(++lastUid), uname, null);
        account.password = password;
        account.mobile = mobile;
        accountsByName.put(uname, account);
        if (mobile != null) {
            accountsByMobile.put(mobile, account);
        }
        return account;
    }

    /** The LoginBean answer with a new token for the account. */
    private Object login(Account account, boolean created, String msg) {
        String token = token();
        accountsByToken.put(token, account);
        String uinfo = GSON.toJson(map("uid", account.uid, "uname", account.uname, "password", account.password,
                "mobile", account.mobile, "vname", account.uname));
        Map<String, Object> ball = map("id", 1, "url", base + "/page/usercenter", "is_red", ballRed, "red_version", ballRedVersion,
                "state", 1, "display", 1, "type", 1);
        return ok(msg, map("access_token", token, "uinfo", EncryptUtils.encodeString(uinfo, gameKey), "is_reg", created, "ball", ball));
    }

    /** Checks the code sent for the mobile and type and uses it up. */
    private void useCode(String mobile, String type, String code) {
        if (!code.equals(smsCodes.get(mobile + " " + type))) {
            throw new ApiError(400, "验证码错误");
        }
        smsCodes.remove(mobile + " " + type);
    }

    /** Whether a minor has play time left today (everyone else has); a new day starts at 0. */
    private boolean canPlay(Account account) {
        LocalDate today = LocalDate.now();
        if (account.playDay != null && !account.playDay.equals(today)) {
            account.playedMinutes = 0;
        }
        account.playDay = today;
        return account.authResult != 3 || account.playedMinutes < minorLimit;
    }

    private static String mobile(Map<String, String> f) {
        String mobile = need(f, "mobile");
        if (!mobile.matches("1[1-9]\\d{9}")) {
            throw new ApiError(400, "手机号格式错误");
        }
        return mobile;
    }

    private static String password(Map<String, String> f) {
        String password = need(f, "password");
        if (password.length() < 6 || password.length() > 16) {
            throw new ApiError(400, "密码须为6-16位");
        }
        return password;
    }

    private String freeName(String uname) {
        String name = uname;
        for (int i = 1; accountsByName.containsKey(name); i++) {
            name = uname + "_" + i;
        }
        return name;
    }

    private String randomPassword() {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
        }
        return password.toString();
    }

    // ---- GET pages: agreement, privacy, user centre, tips, event, the pay stand-in and the exit image

    private synchronized byte[] page(String path, Map<String, String> query) throws IOException {
        switch (path) {
            case "/page/agreement": return html("用户协议", "<p>这是本地服务器的用户协议页面。</p>");
            case "/page/privacy": return html("隐私政策", "<p>这是本地服务器的隐私政策页面。</p>");
            case "/page/play": return html("游戏说明", "<p>这是本地服务器的游戏说明页面。</p>");
            case "/page/id": return html("实名认证说明", "<p>根据国家规定，游戏用户需进行实名认证。</p>");
            case "/page/tips": return html("公告", "<p>欢迎回来！</p>");
            case "/page/event": return html("活动", "<p>暂无活动。</p>");
            case "/page/usercenter":
                return html("用户中心", "<p><button onclick=\"xhWebUtils.switchAccount()\">切换账号</button></p>"
                        + "<p><button onclick=\"xhWebUtils.modifyPassWord('')\">修改密码</button></p>"
                        + "<p><button onclick=\"xhWebUtils.enClose()\">关闭</button></p>");
            // This page only shows the order number and amount and offers no payment, unlike a
            // real pay page. An order becomes paid only through markPaid, so orderQuery reports
            // play and delivery as 0 until a test calls it.
            case "/page/pay":
                Order order = orders.get(query.getOrDefault("order_no", ""));
                return html("支付", order == null ? "<p>订单不存在</p><button onclick=\"xhWebUtils.enClose()\">关闭</button>"
                        : "<p>订单号: " + order.orderNo + "</p><p>金额: " + escape(order.params.get("amt")) + " 元</p>"
                        + "<p>本地服务器不提供支付。</p><button onclick=\"xhWebUtils.enClose()\">关闭</button>");
            case "/page/exit.png":
                if (exitPng == null) {
                    BufferedImage image = new BufferedImage(240, 100, BufferedImage.TYPE_INT_RGB);
                    for (int x = 0; x < 240; x++) {
                        for (int y = 0; y < 100; y++) {
                            image.setRGB(x, y, 0x3F7FBF);
                        }
                    }
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", png);
                    exitPng = png.toByteArray();
                }
                return exitPng;
            default: return null;
        }
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- rules and helpers for endpoints

    public static Map<String, Object> ok(String msg, Object data) {
        return map("code", 200, "msg", msg, "data", data);
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static String need(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, "缺少参数: " + name);
        }
        return value;
    }

    /** The account of the form's access_token; an unknown token is an error. */
    public synchronized Account account(Map<String, String> form) {
        Account account = accountsByToken.get(need(form, "access_token"));
        if (account == null) {
            throw new ApiError(403, "access_token无效,请重新登录");
        }
        return account;
    }

    /** The client's sign: keys sorted, "key=value&" for each but sign, then the game key; MD5 in lower-case hex. */
    public static String sign(Map<String, ?> form, String gameKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<>(form).entrySet()) {
            if (e.getValue() != null && !"sign".equals(e.getKey())) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.append(gameKey).toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkSign(Map<String, String> form) {
        need(form, "gid");
        need(form, "pid");
        need(form, "tm");
        String sign = need(form, "sign");
        if (!gid.equals(form.get("gid")) || !pid.equals(form.get("pid"))) {
            throw new ApiError(401, "未知的游戏或渠道");
        }
        if (!sign(form, gameKey).equalsIgnoreCase(sign)) {
            throw new ApiError(401, "签名错误");
        }
    }

    private String encodedDevice() {
        return EncryptUtils.encodeString(GSON.toJson(map("login", deviceLogin, "play", devicePlay)), gameKey);
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JsonObject jsonObject(String text, String name) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, name + "不是JSON对象");
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> withoutSign(Map<String, String> form) {
        Map<String, String> copy = new LinkedHashMap<>(form);
        copy.remove("sign");
        return copy;
    }

    // ---- HTTP

    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "sdk-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath(), host = exchange.getRequestHeaders().getFirst("Host");
            String requestBase = host == null ? getBaseUrl() : "http://" + host;
            if (path.startsWith("/page/")) {
                servePage(exchange, path);
                return;
            }
            Handler handler = handlers.get(path);
            if (handler == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body;
            try {
                Map<String, String> form = new HashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), form);
                parseForm(text, form);
                body = GSON.toJson(call(handler, form, requestBase)).getBytes(StandardCharsets.UTF_8);
            } catch (ApiError e) {
                body = GSON.toJson(map("code", e.code, "msg", e.getMessage(), "data", map())).getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    private synchronized Object call(Handler handler, Map<String, String> form, String requestBase) {
        base = requestBase;
        checkSign(form);
        return handler.handle(form);
    }

    /** GET only and unsigned. */
    private void servePage(HttpExchange exchange, String path) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        Map<String, String> query = new HashMap<>();
        byte[] body;
        try {
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            body = page(path, query);
        } catch (ApiError e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private static void parseForm(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, "表单格式错误");
            }
        }
    }

    /** Args: [port [pid gid gameKey]]; without pid/gid/gameKey they come from src/main/assets/mz_sdk_config. */
    public static void main(String[] args) throws Exception {
        Properties config = new Properties();
        if (args.length >= 4) {
            config.setProperty("pid", args[1]);
            config.setProperty("gid", args[2]);
            config.setProperty("game_key", args[3]);
        } else {
            try (InputStream in = new FileInputStream(new File("src/main/assets/mz_sdk_config"))) {
                config.load(in);
            }
        }
        SdkServer server = new SdkServer(config.getProperty("pid", "").trim(), config.getProperty("gid", "").trim(),
                config.getProperty("game_key", "").trim());
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
