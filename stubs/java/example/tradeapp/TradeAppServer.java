/*
 * A replacement of the app's backend (https://api.tradeapp.example/), which can't be reached from
 * here: a small HTTP server on loopback that keeps users and their data in memory and answers each
 * endpoint the app calls from that state, in the JSON shapes that the app parses. Requests are
 * POSTs of a JSON body to "<area>/<method>" (see com.obleto.maji.api.Api*); every answer carries
 * error_no ("0" on success) and error_info. Start it with start(), point the app at url() with the
 * system property maji.server, and stop() it after.
 */
package example.tradeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.RongServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class TradeAppServer {

    /** Error numbers the app tells apart. */
    static final String OK = "0";
    static final String TOKEN_EXPIRED = "20";
    static final String WRONG_CODE = "1001";
    static final String MOBILE_REGISTERED = "10003";
    static final String WRONG_PASSWORD = "10016";
    static final String SOCIAL_NOT_BOUND = "10042";
    static final String[] PRIVACY_KEYS = {"customsetting.accept", "customsetting.search_by_mobile",
            "customsetting.active_location"};

    /** One endpoint: answers a request's JSON body for the user its access_token names (or null). */
    interface Endpoint {
        JsonObject answer(JsonObject request, User user) throws Failure;
    }

    /** Ends a request with an error number and text. */
    static class Failure extends Exception {
        final String errorNo;

        Failure(String errorNo, String errorInfo) {
            super(errorInfo);
            this.errorNo = errorNo;
        }
    }

    static class User {
        long user_id;
        String mobile;
        String password;
        String nick_name;
        String user_avatar;
        String sex = "1";
        String profile = "";
        String province_name = "";
        String city_name = "";
        int mod_count = 100;
        String busin_account;
        String company_id = "1";
        String access_token;
        String user_token;
        String auth_id;
        String long_token;
        String rongcloud_token;
        final Map<String, String> settings = new HashMap<>();
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> usersBySocial = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** How many times each of the files was served. */
    final Map<String, Integer> served = new HashMap<>();
    /** The picture served at each picture address handed out until another is put in (picture()). */
    private final byte[] placeholder;
    private long nextUserId = 10001;
    /** The broker (set by TradeEndpoints.register). */
    TradeEndpoints trade;
    /** The market area (set by MarketEndpoints.register). */
    MarketEndpoints market;
    /** The friends area (set by FriendEndpoints.register). */
    FriendEndpoints friends;
    /** The discover area (set by DiscoverEndpoints.register). */
    DiscoverEndpoints discover;
    /** The newest app build that app/update_info offers (see publishApp). */
    int appVersionCode = 1;
    String appVersionName = "1.0";
    String appUpdateInfo = "";
    boolean appForce;
    String appApkPath = "";

    private TradeAppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        try (InputStream in = TradeAppServer.class.getResourceAsStream("placeholder.png")) {
            placeholder = in.readAllBytes();
        }
        AccountEndpoints.register(this);
        AppEndpoints.register(this);
        TradeEndpoints.register(this);
        MarketEndpoints.register(this);
        FriendEndpoints.register(this);
        AskEndpoints.register(this);
        DiscoverEndpoints.register(this);
        // a new backend comes with a new IM cloud
        RongServer.get().reset();
    }

    /** Starts a server on a free loopback port. */
    public static TradeAppServer start() throws IOException {
        return start(0);
    }

    /** Starts a server on the given loopback port (0: a free one). */
    public static TradeAppServer start(int port) throws IOException {
        TradeAppServer server = new TradeAppServer(port);
        server.http.start();
        return server;
    }

    /**
     * Makes a build the newest one: its version code and name, what is new in it, whether the
     * update is forced, and the apk, served at files/maji-<versionName>.apk.
     */
    public synchronized void publishApp(int versionCode, String versionName, String updateInfo, boolean force, byte[] apk) {
        appVersionCode = versionCode;
        appVersionName = versionName;
        appUpdateInfo = updateInfo;
        appForce = force;
        appApkPath = "files/maji-" + versionName + ".apk";
        files.put(appApkPath, apk);
    }

    /** Puts in a stock news item, dated now, that market/getNews lists first. */
    public synchronized void publishNews(String title, String content, String media) {
        market.publish(title, content, media);
    }

    /** Puts in a banner (its picture and the page it leads to), which discover/func_banner_query lists last. */
    public synchronized void publishBanner(String pictureUrl, String pageUrl) {
        discover.publishBanner(pictureUrl, pageUrl);
    }

    /** Puts in a news kind (a channel group); returns its channel_group_id. */
    public synchronized int addChannelGroup(String name, String profile) {
        return discover.addGroup(name, profile);
    }

    /** Puts in a news channel of a kind; returns its channel_id. */
    public synchronized int addChannel(int groupId, String title, String profile) {
        return discover.addChannel(groupId, title, profile);
    }

    /** Puts in an article of a channel, dated now, with its text served at its real_url; returns its article_id. */
    public synchronized int publishArticle(int channelId, String title, String text) {
        return discover.publishArticle(channelId, title, text);
    }

    /** The base URL to give the app, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The address of a picture under files/, which serves the placeholder picture until another is put there. */
    String picture(String name) {
        files.putIfAbsent("files/" + name, placeholder);
        return url() + "files/" + name;
    }

    void add(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = readAll(exchange.getRequestBody());
        JsonObject answer;
        if (path.startsWith("files/") && files.containsKey(path)) {
            served.merge(path, 1, Integer::sum);
            send(exchange, 200, files.get(path));
            return;
        }
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            send(exchange, 404, ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            JsonObject request = parse(exchange, body);
            addQuery(exchange.getRequestURI().getRawQuery(), request);
            User user = request.has("access_token") ? usersByToken.get(request.get("access_token").getAsString()) : null;
            answer = endpoint.answer(request, user);
            if (!answer.has("error_no")) {
                answer.addProperty("error_no", OK);
            }
            if (!answer.has("error_info")) {
                answer.addProperty("error_info", "");
            }
        } catch (Failure f) {
            answer = new JsonObject();
            answer.addProperty("error_no", f.errorNo);
            answer.addProperty("error_info", f.getMessage());
        } catch (RuntimeException e) {
            answer = new JsonObject();
            answer.addProperty("error_no", "1");
            answer.addProperty("error_info", "执行错误: " + e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON body, or the text fields of a multipart form with its file under "file" as bytes. */
    private JsonObject parse(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            return Multipart.parse(type, body, this);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** The parameters of a URL's query (a GET's) as request fields. */
    private static void addQuery(String query, JsonObject request) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            request.addProperty(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- state shared by the endpoints ----

    static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static User signedIn(User user) throws Failure {
        if (user == null) {
            throw new Failure(TOKEN_EXPIRED, "登录已失效，请重新登录");
        }
        return user;
    }

    User byMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /** A new user; a head picture address that this server does not serve gives way to a placeholder picture's. */
    User newUser(String mobile, String password, String nickName, String avatar, String sex) {
        User user = new User();
        user.user_id = nextUserId++;
        user.mobile = mobile;
        user.password = password;
        user.nick_name = nickName.isEmpty() ? "用户" + user.user_id : nickName;
        user.user_avatar = avatar.startsWith(url()) && files.containsKey(avatar.substring(url().length()))
                ? avatar : picture("user-" + user.user_id + ".png");
        user.sex = sex.isEmpty() ? "1" : sex;
        user.busin_account = "8" + user.user_id;
        users.put(user.user_id, user);
        return user;
    }

    void bindSocial(String channel, String openId, User user) {
        usersBySocial.put(channel + ":" + openId, user);
    }

    User bySocial(String channel, String openId) {
        return usersBySocial.get(channel + ":" + openId);
    }

    /** Sends a new verify code to a mobile number: it goes by SMS to the number only (verifyCodeSentTo). */
    void newVerifyCode(String mobile) {
        verifyCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
    }

    /** The last verify code sent to a mobile number, as its phone shows it. */
    public synchronized String verifyCodeSentTo(String mobile) {
        return verifyCodes.get(mobile);
    }

    void checkVerifyCode(String mobile, String code) throws Failure {
        if (code.isEmpty() || !code.equals(verifyCodes.get(mobile))) {
            throw new Failure(WRONG_CODE, "验证码错误");
        }
    }

    /** Signs a user in: new tokens, the old ones no longer valid. */
    JsonObject signIn(User user) {
        if (user.access_token != null) {
            usersByToken.remove(user.access_token);
        }
        user.access_token = UUID.randomUUID().toString();
        user.user_token = UUID.randomUUID().toString();
        user.auth_id = UUID.randomUUID().toString();
        user.long_token = UUID.randomUUID().toString();
        user.rongcloud_token = "rong-" + user.user_id;
        RongServer.get().registerToken(user.rongcloud_token, String.valueOf(user.user_id), user.nick_name,
                user.user_avatar);
        usersByToken.put(user.access_token, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", user.access_token);
        answer.addProperty("user_token", user.user_token);
        answer.addProperty("auth_id", user.auth_id);
        answer.addProperty("long_token", user.long_token);
        answer.addProperty("rongcloud_token", user.rongcloud_token);
        answer.addProperty("user_id", user.user_id);
        answer.addProperty("nick_name", user.nick_name);
        answer.addProperty("user_avatar", user.user_avatar);
        answer.addProperty("busin_account", user.busin_account);
        answer.addProperty("company_id", user.company_id);
        return answer;
    }

    /** Makes two users friends of each other, as an accepted friend request does. */
    public synchronized void makeFriends(long userId, long otherId) {
        friends.befriend(users.get(userId), users.get(otherId));
    }

    void signOut(User user) {
        usersByToken.remove(user.access_token);
        user.access_token = null;
    }

    static JsonObject list(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add("data_list", items);
        return answer;
    }
}
