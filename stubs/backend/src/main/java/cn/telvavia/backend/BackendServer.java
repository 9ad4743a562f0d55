package cn.telvavia.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's backend (the real server can't be had): a small HTTP server on loopback
 * that keeps accounts with their tokens and VIP state, recharge records, received feedback and app
 * logs, and serves the ROM and tool lists, plugins, update info, web pages and files it holds
 * (with Content-Length). Envelopes are {code, msg, data}; 10010 means not logged in. A new account
 * is not VIP: only setVip, a call of the test's own, makes one.
 */
public class BackendServer {
    public static final String TEST_ACCOUNT = "13800000000";
    public static final String TEST_PASSWORD = "PASSWORD_PLACEHOLDER";

    private final Gson gson = new Gson();
    private HttpServer server;
    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> records = new ConcurrentHashMap<>();
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    public final List<String> appLogs = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> roms = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> tools = new CopyOnWriteArrayList<>();
    private final Map<String, String> plugins = new ConcurrentHashMap<>();
    private Map<String, Object> update;
    private Map<String, Object> promotion;
    private volatile boolean googleServiceEnable = true;

    /** Starts serving. The ROM list starts with the ROM archive the server holds: as the entry the app bundles, and as one to download. */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        try (InputStream in = BackendServer.class.getResourceAsStream("/roms/android7.1.zip")) {
            byte[] rom = readAll(in);
            addRom("Android 7.1 精简版", "Androird_7.1_local", rom);
            addRom("android7.1.zip", "7.1_rom", rom);
        }
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The app's Urls.BASEURL for this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/appbox/api/";
    }

    public String fileUrl(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    /** A ROM the ROM list offers, downloadable from the server. */
    public void addRom(String versionName, String tag, byte[] content) {
        files.put(versionName, content);
        Map<String, Object> rom = new LinkedHashMap<>();
        rom.put("versionName", versionName);
        rom.put("url", fileUrl(versionName));
        rom.put("tag", tag);
        rom.put("icon", "");
        rom.put("prompt", "Android 7.1");
        rom.put("size", Math.max(1, content.length / (1024 * 1024)));
        rom.put("versionCode", 1);
        roms.add(rom);
    }

    /** A tool APK the tools list offers. */
    public void addTool(int id, String name, byte[] apk) {
        files.put(name + ".apk", apk);
        Map<String, Object> tool = new LinkedHashMap<>();
        tool.put("id", id);
        tool.put("type", 1);
        tool.put("name", name);
        tool.put("icon", "");
        tool.put("size", apk.length / (1024f * 1024f));
        tool.put("introduce", name);
        tool.put("source", "");
        tool.put("downloadUrl", fileUrl(name + ".apk"));
        tool.put("downNub", 0);
        tools.add(tool);
    }

    public void addPlugin(String type, String name, byte[] zip) {
        files.put(name, zip);
        plugins.put(type, fileUrl(name));
    }

    /** An update to versionCode the about page offers. */
    public void offerUpdate(int versionCode, String fileName, byte[] apk) {
        files.put(fileName, apk);
        update = new LinkedHashMap<>();
        update.put("apkName", fileName);
        update.put("downloadUrl", fileUrl(fileName));
        update.put("versionCode", versionCode);
        update.put("versionName", "2.0." + versionCode);
        update.put("versionSize", (long) apk.length);
        update.put("packageName", "cn.telvavia.app");
        update.put("filename", fileName);
        update.put("updateContent", "fixes");
        update.put("forceUpdate", 0);
    }

    /** The promotion ends: the app is offered none. */
    public void withdrawPromotion() {
        promotion = null;
    }

    public void offerPromotion(int shoppingId, long endTime) {
        promotion = new LinkedHashMap<>();
        promotion.put("id", 1);
        promotion.put("endTime", endTime);
        promotion.put("shoppingId", shoppingId);
        promotion.put("channel", "tencent");
        promotion.put("entranceUrl", "");
        promotion.put("showUrl", "");
        promotion.put("btnUrl", "");
        promotion.put("nbtnUrl", "");
    }

    /** The tool state's Google service switch (apkVersion/toolState). */
    public void setGoogleServiceEnable(boolean enable) {
        googleServiceEnable = enable;
    }

    /** Makes the account VIP of the type until the date (a test's own call). */
    public void setVip(String account, int vipType, Date until) {
        Map<String, Object> user = users.get(account);
        if (user == null) throw new IllegalArgumentException("no account " + account);
        user.put("vipType", vipType);
        user.put("vipTime", iso(until));
    }

    public Map<String, Object> user(String account) {
        return users.get(account);
    }

    public List<Map<String, Object>> records(String account) {
        return records.getOrDefault(account, new ArrayList<>());
    }

    private static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] content = files.get(path.substring("/files/".length()));
                if (content == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    sendFile(ex, content);
                }
                return;
            }
            if (path.startsWith("/web/")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + path.substring(5)
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String api = path.replaceFirst("^/(appbox|ycyyjsq)/api/", "");
            Map<String, String> query = query(ex.getRequestURI());
            byte[] body = readAll(ex.getRequestBody());
            Object data = null;
            String account = tokens.get(header(ex, "token"));
            switch (api) {
                case "user/login":
                    login(ex, gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class));
                    return;
                case "user/getUserInfo":
                    if (account == null) { notLoggedIn(ex); return; }
                    data = users.get(account);
                    break;
                case "user/getRechargeInfoList":
                    data = cards();
                    break;
                case "V8AliPay/pay":
                case "V8AliPay/signing":
                case "V8WechatPay/creatOrder": {
                    if (account == null) { notLoggedIn(ex); return; }
                    JsonObject order = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                    String shoppingId = order != null && order.has("shoppingId") ? order.get("shoppingId").getAsString() : "";
                    data = order(account, shoppingId, api.startsWith("V8Wechat"));
                    break;
                }
                case "user/getMyRechargeList":
                    if (account == null) { notLoggedIn(ex); return; }
                    data = records(account);
                    break;
                case "user/getActivityInfo":
                    data = promotion;
                    break;
                case "user/getRule": {
                    List<Map<String, Object>> rules = new ArrayList<>();
                    for (int id = 1; id <= 10; id++) {
                        Map<String, Object> rule = new LinkedHashMap<>();
                        rule.put("id", id);
                        rule.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/web/" + id);
                        rules.add(rule);
                    }
                    data = rules;
                    break;
                }
                case "user/cancellation":
                    if (account == null) { notLoggedIn(ex); return; }
                    users.remove(account);
                    tokens.values().removeIf(account::equals);
                    data = "ok";
                    break;
                case "user/addAppLog": {
                    JsonObject log = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                    appLogs.add(log != null && log.has("packageName") ? log.get("packageName").getAsString() : "");
                    data = "ok";
                    break;
                }
                case "apkVersionConfig/getInfoByVersionCode": {
                    Map<String, Object> config = new LinkedHashMap<>();
                    for (String key : new String[]{"xposed", "googleSwitch", "root", "moreOpen", "showSystemSetting", "yunPhone"}) {
                        config.put(key, 1);
                    }
                    data = config;
                    break;
                }
                case "apkVersion/toolState": {
                    Map<String, Object> state = new HashMap<>();
                    state.put("googleServiceEnable", googleServiceEnable);
                    data = state;
                    break;
                }
                case "apkVersion/getUpdateInfo":
                    data = update;
                    break;
                case "apkPlugin/getPluginV2":
                case "apkPlugin/getPlugin": {
                    String type = query.getOrDefault("type", query.get("pluginName"));
                    Map<String, Object> plugin = new LinkedHashMap<>();
                    plugin.put("pluginName", type);
                    plugin.put("pluginUrl", plugins.get(type));
                    data = plugin;
                    break;
                }
                case "userFeedback/add":
                    feedback.add(multipart(header(ex, "Content-Type"), body));
                    data = "ok";
                    break;
                case "tool/getTools":
                    sendJson(ex, envelope("0", "ok", roms));
                    return;
                case "tool/getToolInfos":
                    sendJson(ex, envelope("0", "ok", tools));
                    return;
                case "apkVersion/yunH5":
                    sendJson(ex, envelope("0", "ok", "http://127.0.0.1:" + server.getAddress().getPort() + "/web/cloud"));
                    return;
                default:
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
            }
            sendJson(ex, envelope(0, "ok", data));
        } catch (RuntimeException e) {
            sendJson(ex, envelope(500, String.valueOf(e), null));
        }
    }

    private void login(HttpExchange ex, JsonObject request) throws IOException {
        String type = request != null && request.has("type") ? request.get("type").getAsString() : "";
        String account;
        switch (type) {
            case "3":
                if (!TEST_ACCOUNT.equals(str(request, "account")) || !TEST_PASSWORD.equals(str(request, "passWord"))) {
                    sendJson(ex, envelope(1, "wrong account or password", null));
                    return;
                }
                account = TEST_ACCOUNT;
                break;
            case "1":
                account = "phone-" + Integer.toHexString(str(request, "account").hashCode());
                break;
            case "2":
                account = "wechat-" + Integer.toHexString(str(request, "code").hashCode());
                break;
            default:
                sendJson(ex, envelope(1, "unknown login type", null));
                return;
        }
        Map<String, Object> user = users.computeIfAbsent(account, a -> {
            Map<String, Object> created = new LinkedHashMap<>();
            created.put("account", a);
            created.put("nickName", "user" + a.substring(Math.max(0, a.length() - 4)));
            created.put("vipType", 0);
            return created;
        });
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        user.put("token", token);
        sendJson(ex, envelope(0, "ok", user));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static List<Map<String, Object>> cards() {
        List<Map<String, Object>> cards = new ArrayList<>();
        Object[][] rows = {{"1", "Month", 18.0, 30.0, 1}, {"2", "Year", 98.0, 360.0, 2}, {"3", "Forever", 198.0, 998.0, 3},
                {"10", "Auto-renew", 15.0, 30.0, 10}};
        for (Object[] row : rows) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("id", row[0]);
            card.put("name", row[1]);
            card.put("price", row[2]);
            card.put("originalPrice", row[3]);
            card.put("type", row[4]);
            card.put("showMsg", "");
            card.put("showType", 0);
            cards.add(card);
        }
        return cards;
    }

    /** An unpaid order: the record stays pending, as no payment ever completes here. */
    private Object order(String account, String shoppingId, boolean wechat) {
        String id = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", id);
        record.put("userId", account);
        record.put("shopId", shoppingId);
        record.put("createTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        record.put("price", cards().stream().filter(card -> card.get("id").equals(shoppingId))
                .map(card -> String.valueOf(card.get("price"))).findFirst().orElse("0"));
        record.put("state", "0");
        record.put("type", wechat ? "2" : "1");
        record.put("name", "VIP " + shoppingId);
        records.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>()).add(record);
        if (!wechat) {
            return "order_id=" + id + "&shopping_id=" + shoppingId;
        }
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("appid", "WX_APP_ID_PLACEHOLDER");
        pay.put("partnerid", "0");
        pay.put("prepayid", id);
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", id.substring(0, 16));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("sign", "");
        return pay;
    }

    /** The text parts by name and the file parts as "files" (their file names). */
    private static Map<String, String> multipart(String contentType, byte[] body) {
        Map<String, String> parts = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4).replaceFirst("\r\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (file.find()) {
                parts.merge(name.group(1), file.group(1), (x, y) -> x + "," + y);
            } else {
                parts.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    private static Map<String, Object> envelope(Object code, String msg, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data);
        return envelope;
    }

    private void notLoggedIn(HttpExchange ex) throws IOException {
        sendJson(ex, envelope(10010, "please log in", null));
    }

    private void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** A file as file servers send it: whole, or from "Range: bytes=first-[last]" as 206 with Content-Range. */
    private static void sendFile(HttpExchange ex, byte[] content) throws IOException {
        // Only a single "first-" or "first-last" range is sent in part. A suffix range such as
        // bytes=-500, or a list of ranges, gets the whole file with 200, where HTTP servers that
        // serve ranges answer these with 206.
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                .matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (!range.matches() || Long.parseLong(range.group(1)) >= content.length) {
            send(ex, 200, "application/octet-stream", content);
            return;
        }
        int first = Integer.parseInt(range.group(1));
        int last = range.group(2).isEmpty() ? content.length - 1 : Math.min(content.length - 1, Integer.parseInt(range.group(2)));
        ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + content.length);
        send(ex, 206, "application/octet-stream", java.util.Arrays.copyOfRange(content, first, last + 1));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> params = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
        return out.toByteArray();
    }

    /** Runs the server on the given port (0 for any) until the process ends. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }
}
