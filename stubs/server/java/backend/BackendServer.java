/*
 * Stand-in for the app's backend server and its ID-card cloud, which cannot be had here: a small
 * JDK HttpServer on 127.0.0.1:8099 with its state in memory and its seed data in
 * stubs/server/seed.json. The SMS gateway's stand-in is its output: each code it sends is printed.
 * Every reply is in the app's BaseResultUpgrade form; errors carry code, status and message.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    public static final int PORT = 8099;

    private static final Gson gson = new Gson();
    private static final SecureRandom random = new SecureRandom();

    private final JsonObject seed;
    /** The HTTP server itself, for a test that needs another answer at one address. */
    public final HttpServer server;

    /** The newest build the update check offers; from the seed data. */
    public int latestBuildNum;
    /** The SMS gateway's outbox: phone number → the code last sent to it */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** SMS token → the phone number it was verified for */
    private final Map<String, String> smsTokens = new ConcurrentHashMap<>();
    /** phone number → member */
    public final Map<String, JsonObject> members = new ConcurrentHashMap<>();
    /** access token → phone number */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** collected parcels, each with its member's phone number and collect date */
    public final List<JsonObject> parcels = new ArrayList<>();
    /** ID-card cloud: record id → card */
    public final Map<String, JsonObject> cards = new ConcurrentHashMap<>();
    public final List<JsonObject> reports = new ArrayList<>();

    public BackendServer(String seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        latestBuildNum = seed.get("latestBuildNum").getAsInt();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new BackendServer(args.length > 0 ? args[0] : "stubs/server/seed.json").start();
        System.out.println("backend stand-in on http://127.0.0.1:" + PORT + "/");
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** A refused request: 200 with code, status and message, as the app reads errors; 404 for an unknown endpoint. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        String method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String text = new String(readAll(exchange), StandardCharsets.UTF_8);
        JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        int status = 200;
        byte[] reply;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("apps/download/")) {
                reply = seed.get("updateFile").getAsString().getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.android.package-archive";
            } else {
                JsonObject result = new JsonObject();
                result.add("data", route(exchange, method, path, query, body));
                reply = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal e) {
            status = e.code == 404 ? 404 : 200;
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("status", e.code == 401 ? "UNAUTHORIZED" : "BAD_REQUEST");
            error.addProperty("message", e.getMessage());
            reply = gson.toJson(error).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized JsonElement route(HttpExchange exchange, String method, String path, Map<String, String> query, JsonObject body) {
        String[] parts = path.split("/");
        if (method.equals("POST") && parts.length == 3 && path.startsWith("apps/update/")) {
            JsonObject info = new JsonObject();
            info.addProperty("buildNum", latestBuildNum);
            info.addProperty("changeLog", seed.get("changeLog").getAsString());
            info.addProperty("uri", "http://127.0.0.1:" + PORT + "/apps/download/" + parts[2] + ".apk");
            return info;
        }
        switch (method + " " + path) {
            case "POST idcards":
                cards.put(string(body, "cardId"), body);
                return null;
            case "POST smss":
                return sms(query);
            case "POST users/bind":
                return bind(body);
            case "POST users/login": {
                JsonObject member = members.get(string(body, "phoneNumber"));
                if (member == null || !string(member, "password").equals(string(body, "password"))) {
                    throw new Refusal(400, "手机号或密码错误");
                }
                return signIn(member);
            }
            case "POST users/resetpasswd": {
                String phone = string(body, "phoneNumber");
                if (!phone.equals(smsTokens.remove(string(body, "token"))) || !members.containsKey(phone)) {
                    throw new Refusal(400, "短信验证已失效或账号不存在");
                }
                members.get(phone).addProperty("password", required(body, "password", "密码不能为空"));
                return null;
            }
            case "GET branches":
                return branches(query);
            case "GET divisions":
                return filter(seed.getAsJsonArray("divisions"), null, query.get("q"), "divisionName");
            case "GET blacklists/search":
                return blacklist(query);
            default:
                return memberRoute(member(exchange), method, path, parts, body);
        }
    }

    private JsonElement memberRoute(JsonObject member, String method, String path, String[] parts, JsonObject body) {
        String phone = string(member, "phoneNumber");
        if (method.equals("GET") && parts.length == 3 && path.startsWith("expresses/stat/")) {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            int count = 0;
            for (JsonObject parcel : parcels) {
                if (string(parcel, "phoneNumber").equals(phone) && (!parts[2].equals("0") || string(parcel, "collectDate").startsWith(today))) {
                    count++;
                }
            }
            JsonObject stat = new JsonObject();
            stat.addProperty("statNum", count);
            return stat;
        }
        if (method.equals("GET") && parts.length == 3 && path.startsWith("expresses/check/")) {
            JsonObject check = new JsonObject();
            check.addProperty("expressNumber", decode(parts[2]));
            check.addProperty("collected", false);
            for (JsonObject parcel : parcels) {
                if (string(parcel, "expressNumber").equals(decode(parts[2]))) {
                    check.addProperty("collected", true);
                    check.addProperty("collectDate", string(parcel, "collectDate"));
                }
            }
            return check;
        }
        switch (method + " " + path) {
            case "GET users/profile":
                return profile(member);
            case "POST users/profile":
                member.add("company", company(string(body, "companyId")));
                return null;
            case "POST users/password":
                if (!string(member, "password").equals(string(body, "oldPassword"))) {
                    throw new Refusal(400, "原密码错误");
                }
                member.addProperty("password", required(body, "newPassword", "新密码不能为空"));
                return null;
            case "POST users/unbind":
                accessTokens.values().removeIf(phone::equals);
                return null;
            case "POST users/cancel":
                accessTokens.values().removeIf(phone::equals);
                members.remove(phone);
                return null;
            case "POST expresses": {
                String number = required(body, "expressNumber", "快递单号不能为空");
                if (!body.has("idCard") || body.get("idCard").isJsonNull()) {
                    throw new Refusal(400, "寄件人身份证信息不能为空");
                }
                body.addProperty("phoneNumber", phone);
                body.addProperty("collectDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                parcels.add(body);
                return null;
            }
            case "POST reports":
                required(body, "expressNumber", "快递单号不能为空");
                body.addProperty("phoneNumber", phone);
                reports.add(body);
                return null;
            default:
                throw new Refusal(404, "no such endpoint: " + method + " " + path);
        }
    }

    private JsonElement sms(Map<String, String> query) {
        String phone = query.get("p");
        if (phone == null || phone.isEmpty()) {
            throw new Refusal(400, "手机号不能为空");
        }
        if (query.containsKey("v")) {
            if (!query.get("v").equals(smsCodes.get(phone))) {
                throw new Refusal(400, "验证码错误");
            }
            smsCodes.remove(phone);
            String token = UUID.randomUUID().toString();
            smsTokens.put(token, phone);
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            return data;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return null;
    }

    private JsonElement bind(JsonObject body) {
        String phone = string(body, "phoneNumber");
        if (phone.isEmpty() || !phone.equals(smsTokens.get(string(body, "token")))) {
            throw new Refusal(400, "请先验证手机号");
        }
        String password = required(body, "password", "密码不能为空");
        JsonObject company = company(string(body, "companyId"));
        if (!body.has("idCard") || body.get("idCard").isJsonNull()) {
            throw new Refusal(400, "请读取身份证");
        }
        if (members.containsKey(phone)) {
            throw new Refusal(400, "该手机号已绑定");
        }
        smsTokens.remove(string(body, "token"));
        JsonObject card = body.getAsJsonObject("idCard");
        JsonObject member = new JsonObject();
        member.addProperty("phoneNumber", phone);
        member.addProperty("password", password);
        member.addProperty("name", string(card, "chineseName"));
        member.addProperty("identifyCode", string(card, "identifyCode"));
        member.add("company", company);
        members.put(phone, member);
        return signIn(member);
    }

    private JsonObject signIn(JsonObject member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(token, string(member, "phoneNumber"));
        JsonObject data = profile(member);
        data.addProperty("token", token);
        return data;
    }

    private JsonObject profile(JsonObject member) {
        JsonObject company = member.getAsJsonObject("company");
        JsonObject profile = new JsonObject();
        for (String key : new String[]{"name", "identifyCode", "phoneNumber"}) {
            profile.add(key, member.get(key));
        }
        profile.add("companyId", company.get("companyId"));
        profile.add("companyName", company.get("companyName"));
        return profile;
    }

    private JsonObject member(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        String phone = token == null ? null : accessTokens.get(token);
        if (phone == null || !members.containsKey(phone)) {
            throw new Refusal(401, "请先登录");
        }
        return members.get(phone);
    }

    private JsonObject company(String companyId) {
        for (JsonElement company : seed.getAsJsonArray("companies")) {
            if (string(company.getAsJsonObject(), "companyId").equals(companyId)) {
                return company.getAsJsonObject();
            }
        }
        throw new Refusal(400, "请选择所属网点");
    }

    private JsonArray branches(Map<String, String> query) {
        return filter(seed.getAsJsonArray("companies"), query.get("dcode"), query.get("q"), "companyName");
    }

    /** The items in the division (when given) whose name contains the keyword (when given). */
    private static JsonArray filter(JsonArray items, String divisionCode, String keyword, String nameKey) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            JsonObject object = item.getAsJsonObject();
            if ((divisionCode == null || divisionCode.isEmpty() || divisionCode.equals(string(object, "divisionCode")))
                    && (keyword == null || string(object, nameKey).contains(keyword))) {
                result.add(object);
            }
        }
        return result;
    }

    private JsonObject blacklist(Map<String, String> query) {
        JsonObject result = new JsonObject();
        result.addProperty("hit", false);
        for (JsonElement item : seed.getAsJsonArray("blacklist")) {
            JsonObject entry = item.getAsJsonObject();
            if (string(entry, "name").equals(query.get("name")) || string(entry, "identifyCode").equals(query.get("identifyCode"))) {
                result.addProperty("hit", true);
                result.addProperty("reason", string(entry, "reason"));
            }
        }
        return result;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String required(JsonObject object, String key, String message) {
        String value = string(object, key);
        if (value.isEmpty()) {
            throw new Refusal(400, message);
        }
        return value;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                result.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return result;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
