// Replacement of the SDK's HTTP server for local runs and tests: signed form POSTs in, JSON answers out, accounts, tokens and orders in memory.
package com.mz.sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mz.libcommon.tools.encrypt.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

    public static class Account {
        public final String uid, uname, pUid;

        Account(String uid, String pUid) {
            this.uid = uid;
            this.uname = "u" + uid;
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
    private final Map<String, Object> apiUrls = new LinkedHashMap<>();
    private int lastUid = 100000, lastOrder;
    private boolean deviceLogin, devicePlay;
    private String initError;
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
        register("/api/partner/special/checkEnterGame", f -> ok("成功", map("enter", true)));
    }

    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Sets a URL of the init answer's data.url.api; name is dotted for nested objects, e.g. "order.query". */
    @SuppressWarnings("unchecked")
    public synchronized void setApiUrl(String name, String url) {
        Map<String, Object> node = apiUrls;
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
        Map<String, Object> partnerData = map("cpOrderId", order.orderNo, "amount", amt,
                "productId", f.get("goods_name"), "accountId", account.pUid, "developerPayload", f.get("game_ext"));
        return ok("下单成功", map("my_order_no", order.orderNo, "device", encodedDevice(), "partner_data", partnerData));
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
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.append(gameKey).toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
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
            Handler handler = handlers.get(exchange.getRequestURI().getPath());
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
                body = GSON.toJson(call(handler, form)).getBytes(StandardCharsets.UTF_8);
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

    private synchronized Object call(Handler handler, Map<String, String> form) {
        checkSign(form);
        return handler.handle(form);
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
