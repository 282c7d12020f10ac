// Stand-in for the app's backend: an in-memory server on loopback plus the MQTT broker for push.
package com.solvovia.ibuxing.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

/**
 * The app's server: every call of app.api.TaskApi (POST, JSON body, header "token"), answered as
 * {"code":"200","message":"ok","data":...} from the users it keeps and the data file
 * backend-data.json; GET serves the pages (html/...), the images (img/*.png) and the update APK.
 */
public class BackendServer {
    /**
     * Matches the port in EnvConfig.serverUrl, so a server that main starts with no arguments is
     * the one the app reaches by default.
     */
    public static final int DEFAULT_PORT = 8760;
    /**
     * Matches the port in EnvConfig.mqttUrl.
     */
    public static final int DEFAULT_BROKER_PORT = 1883;
    /**
     * Sent as the JSON "code" of every accepted call; a refused call carries its ApiError's code
     * instead.
     */
    static final String OK = "200";

    /**
     * Shared by all instances; publish dereferences it, so startBroker must have run first.
     */
    private static Server broker;

    private final HttpServer http;
    /**
     * Built from the port actually bound, so with port 0 it names the free port that was picked;
     * answer writes it in place of every "{base}".
     */
    private final String base;
    /**
     * Parsed once; the endpoints read from it and answer parts of it directly.
     */
    private final JsonObject data;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    /**
     * Keyed by customerId; insertion order makes getUsers list users in sign-up order, and findBy
     * scans it.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    /**
     * Token to user; login drops a user's previous token, so each user has at most one working
     * token.
     */
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /**
     * Paths answered without a token; only for these can an endpoint receive a null user.
     */
    private final Set<String> open = new HashSet<>();
    private long nextId = 100001;
    /**
     * Days added to the real date by today(); only advanceDay changes it.
     */
    private int dayOffset;

    /** One API call; user is null only for the calls open to everyone. */
    interface Endpoint {
        /**
         * A JsonElement result is sent as it is and any other result goes through Gson (null
         * becomes JSON null); throwing ApiError refuses the call.
         */
        Object call(User user, JsonObject req);
    }

    /** A refused call: answered with its code and message. */
    static class ApiError extends RuntimeException {
        /**
         * Replaces "200" as the answer's "code"; the HTTP status stays 200.
         */
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A user and what the server keeps of them. */
    public static class User {
        final String customerId;
        String token;
        String loginType;
        String deviceId;
        String openId;
        String nickname;
        String avatar;
        String phone = "";
        int gold;
        /**
         * The last offset the app sent with its steps; walkReward echoes it.
         */
        int offset;
        boolean newUserRedTaken;
        /**
         * Gold of bubbles left unclaimed on the last day this user was seen; day() sets it when
         * the date rolls over.
         */
        int repairGold;
        /**
         * Set when repair/info shows the offer, so the window appears once per amount.
         */
        boolean repairOffered;
        List<String> apps = new ArrayList<>();
        /**
         * Null until a call needs today's state; day() replaces it when the date changes.
         */
        Day day;

        User(String customerId) {
            this.customerId = customerId;
        }

        public String getCustomerId() { return customerId; }
        public String getToken() { return token; }
        public String getLoginType() { return loginType; }
        public String getOpenId() { return openId; }
        public String getNickname() { return nickname; }
        public String getPhone() { return phone; }
        public int getGold() { return gold; }
        /**
         * Ten thousand gold make one unit of cash: 25000 gold give 2.5.
         */
        public double getCash() { return gold / 10000.0; }
        /**
         * Reads the stored day without calling day(), so after a date change it shows the last
         * day's count until a call touches the user.
         */
        public int getSteps() { return day == null ? 0 : day.steps; }
        public List<String> getApps() { return apps; }
    }

    /** One user's state of one day. */
    static class Day {
        /**
         * In LocalDate's ISO form, compared with today() by equals.
         */
        final String date;
        /**
         * Bubble code ("randomShowNum1" and so on) to its gold; insertion order keeps each
         * bubble's position fixed in ball/list.
         */
        final Map<String, Integer> bubbles = new LinkedHashMap<>();
        /**
         * Bubble codes and "stage" plus stage id taken today.
         */
        final Set<String> claimed = new HashSet<>();
        /**
         * The same keys once their doubling is paid.
         */
        final Set<String> doubled = new HashSet<>();
        /**
         * Per-day counters, keyed "exit", "h5", "surprise" plus key and "task" plus task id.
         */
        final Map<String, Integer> counts = new HashMap<>();
        /**
         * Amount of the latest surprise grant per key; removing it on doubling lets each grant
         * double once.
         */
        final Map<String, Integer> lastSurprise = new HashMap<>();
        /**
         * Highest count reported today; reportSteps never lowers it.
         */
        int steps;
        /**
         * Steps already turned into gold, always a whole multiple of stepsPerGold.
         */
        int exchangedSteps;
        /**
         * Exchanges made today; videoLimited compares it with videoFreeExchanges.
         */
        int exchanges;

        Day(String date) {
            this.date = date;
        }

        /**
         * A key never added counts 0.
         */
        int count(String key) {
            Integer n = counts.get(key);
            return n == null ? 0 : n;
        }

        void add(String key) {
            counts.put(key, count(key) + 1);
        }
    }

    private BackendServer(int port) throws IOException {
        // The data file sits on the classpath beside this class.
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Bound to loopback only; backlog 0 leaves the queue length to the system.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // routes() reads values from data while registering, so it must follow the load.
        routes();
        // One context for every path; handle dispatches by method and path.
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        // The constructor only binds; requests are served from here on.
        server.http.start();
        return server;
    }

    public void stop() {
        // Stops at once, without waiting for exchanges still running.
        http.stop(0);
    }

    /** The base URL the app's EnvConfig.serverUrl is set to. */
    public String getBaseUrl() {
        return base;
    }

    public synchronized List<User> getUsers() {
        // A copy of the list, so callers never iterate the live map; the User objects are the
        // server's own.
        return new ArrayList<>(users.values());
    }

    /** Moves the server's calendar one day on (once-a-day rewards renew, repair gold is offered). */
    public synchronized void advanceDay() {
        // Users are not touched here; each user's Day rolls on the next call that reaches day(),
        // which then works out the repair gold.
        dayOffset++;
    }

    // ---- MQTT broker

    /** Starts the MQTT broker on 127.0.0.1:port, anonymous clients allowed, nothing persisted. */
    public static synchronized void startBroker(int port) throws IOException {
        Properties p = new Properties();
        p.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        p.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(port));
        // No WebSocket listener, only plain TCP.
        p.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        p.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        p.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        p.setProperty(BrokerConstants.ENABLE_TELEMETRY_NAME, "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(p));
    }

    public static synchronized void stopBroker() {
        if (broker != null) {
            broker.stopServer();
            broker = null;
        }
    }

    /** The push topic of a user; the app's MQTTUtils subscribes it. */
    public static String userTopic(String customerId) {
        // The first user gets "ibuxing/user/100001".
        return "ibuxing/user/" + customerId;
    }

    /**
     * Publishes a push message (JSON text) to the subscribers of the topic; MQTTUtils reads
     * {"title", "content", "ballbean": {"code", "goldAmount", "position"}}.
     */
    public static synchronized void publish(String topic, String payloadJson) {
        // QoS 1 and not retained, so a client that subscribes later never receives an earlier
        // message.
        broker.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payloadJson.getBytes(StandardCharsets.UTF_8)))
                .build(), "backend");
    }

    /** Runs the server (port 8760 or args[0]) and the broker (port 1883 or args[1]) until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int brokerPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_BROKER_PORT;
        // The broker starts first, so the push topic can be served once the HTTP side answers.
        startBroker(brokerPort);
        BackendServer server = start(port);
        System.out.println("backend on " + server.getBaseUrl() + ", MQTT broker on tcp://127.0.0.1:" + brokerPort);
    }

    // ---- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        // The leading slash is cut so the path matches route keys such as "api/user/login".
        String path = ex.getRequestURI().getPath().substring(1);
        try (InputStream in = ex.getRequestBody()) {
            // Any POST is an API call, whatever the path; unknown paths get a JSON code 404 with
            // HTTP 200.
            if ("POST".equals(ex.getRequestMethod())) {
                String body = readAll(in);
                send(ex, 200, "application/json; charset=utf-8", answer(path, body, ex.getRequestHeaders().getFirst("token")));
            } else if (path.startsWith("html/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path));
            } else if (path.startsWith("img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.equals("download/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            // ApiError never reaches here; other runtime errors, such as malformed JSON or a key
            // missing from data, answer 500 with the exception text.
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] answer(String path, String body, String token) {
        JsonObject out = new JsonObject();
        Endpoint endpoint = endpoints.get(path);
        try {
            if (endpoint == null) throw new ApiError("404", "没有这个接口: " + path);
            // No token header gives a null user, the same as an unknown token.
            User user = token == null ? null : tokens.get(token);
            if (user == null && !open.contains(path)) throw new ApiError("401", "请先登录");
            // An empty body, or JSON that is not an object, becomes an empty object, so endpoints
            // read fields with str and num without null checks.
            JsonElement req = body.isEmpty() ? null : new JsonParser().parse(body);
            Object result = endpoint.call(user, req != null && req.isJsonObject() ? req.getAsJsonObject() : new JsonObject());
            out.addProperty("code", OK);
            out.addProperty("message", "ok");
            out.add("data", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
        } catch (ApiError e) {
            out.addProperty("code", e.code);
            out.addProperty("message", e.getMessage());
        }
        // "{base}" is replaced across the whole serialized answer, so data file URLs such as
        // "{base}img/a.png" point at this server.
        return gson.toJson(out).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at the end of the body, which stops the loop.
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is known up front; each body sent here has at least one byte, so the length
        // is never the 0 that would mean chunked.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private byte[] page(String path) {
        // Titles are keyed by the full path, such as "html/..."; an unlisted path uses the path
        // itself as its title.
        JsonElement t = data.getAsJsonObject("pages").get(path);
        String title = t == null ? path : t.getAsString();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** A small one-colour PNG, its colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        // Or-ing with 0x808080 sets the top bit of each channel and the mask keeps the low seven
        // bits, so every channel lies in 128..255 and one name always gives one colour.
        int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The update package: a zip naming the offered version. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            // The single entry holds the versionName that api/app/update offers.
            zip.write(data.getAsJsonObject("update").get("versionName").getAsString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- helpers

    private String today() {
        return LocalDate.now().plusDays(dayOffset).toString();
    }

    /** The user's state of today; a new day keeps the gold of yesterday's unclaimed bubbles as repair gold. */
    private Day day(User u) {
        // Rolls over only when the stored date differs; several skipped days count as one change.
        String today = today();
        if (u.day == null || !u.day.date.equals(today)) {
            if (u.day != null) {
                int left = 0;
                for (Map.Entry<String, Integer> b : u.day.bubbles.entrySet()) {
                    // Bubbles 30, 50 and 20 with only the first claimed leave 70 as repair gold.
                    if (!u.day.claimed.contains(b.getKey())) left += b.getValue();
                }
                // With nothing left, an earlier repair amount still waiting is kept.
                if (left > 0) {
                    u.repairGold = left;
                    u.repairOffered = false;
                }
            }
            u.day = new Day(today);
        }
        return u.day;
    }

    private static String str(JsonObject req, String key) {
        JsonElement e = req.get(key);
        // An absent key or JSON null gives "".
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject req, String key) {
        JsonElement e = req.get(key);
        // Absent, null or "" give 0; "12.7" gives 12; a non-numeric string throws and is answered
        // 500.
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : (int) e.getAsDouble();
    }

    private int conf(String key) {
        // A top-level integer of the data file.
        return data.get(key).getAsInt();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key, value; the LinkedHashMap keeps them in the order given.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Adds gold and answers the amount and the new total (RewardGoldBean's data). */
    private Map<String, Object> reward(User u, int amount, boolean doublable) {
        u.gold += amount;
        // "1" lets the app offer a doubling; only first claims of bubbles and stages pass true.
        return map("receiveAmount", amount, "goldAmount", u.gold, "doubleReword", doublable ? "1" : "0");
    }

    /** Adds gold and answers {amount, totalAmount}. */
    private Map<String, Object> grant(User u, int amount) {
        u.gold += amount;
        // show is always 0 in these answers.
        return map("show", 0, "amount", amount, "totalAmount", u.gold);
    }

    private static ApiError taken() {
        // Code 2029, shared by the once-a-day refusals.
        return new ApiError("2029", "今日已领取");
    }

    private void login(User u) {
        if (u.token != null) tokens.remove(u.token);
        // A fresh 32-hex-digit token; the old one stops working.
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u);
    }

    private User newUser(String loginType) {
        // Ids count up from 100001; the first user is nicknamed "步友100001".
        User u = new User(String.valueOf(nextId++));
        u.loginType = loginType;
        u.nickname = "步友" + u.customerId;
        u.avatar = data.get("defaultAvatar").getAsString();
        users.put(u.customerId, u);
        return u;
    }

    private User findBy(boolean wechat, String id) {
        for (User u : users.values()) {
            // A user without the id field set never matches, because id.equals(null) is false.
            if (id.equals(wechat ? u.openId : u.deviceId)) return u;
        }
        return null;
    }

    private JsonObject stage(int id) {
        for (JsonElement s : data.getAsJsonArray("stages")) {
            if (s.getAsJsonObject().get("id").getAsInt() == id) return s.getAsJsonObject();
        }
        // An unknown stage id refuses the call with 2032.
        throw new ApiError("2032", "没有这个阶段");
    }

    private void reportSteps(User u, JsonObject req) {
        Day d = day(u);
        // Reporting 500 after 800 leaves 800.
        if (req.has("steps")) d.steps = Math.max(d.steps, num(req, "steps"));
        if (req.has("offset")) u.offset = num(req, "offset");
    }

    /** Steps of today that can still be exchanged, within the daily cap. */
    private int exchangeableSteps(Day d) {
        JsonObject ex = data.getAsJsonObject("exchange");
        int cap = ex.get("maxStepsPerDay").getAsInt();
        // With 6200 steps, a cap of 5000 and 3000 exchanged, 5000 - 3000 = 2000; steps above the
        // cap never count.
        return Math.max(0, Math.min(d.steps, cap) - d.exchangedSteps);
    }

    /** 1 can exchange, 2 walk more, 3 done for today. */
    private int exchangeStatus(Day d) {
        JsonObject ex = data.getAsJsonObject("exchange");
        // Once the day's exchanged steps reach the cap, the status stays 3 whatever else is
        // walked.
        if (d.exchangedSteps >= ex.get("maxStepsPerDay").getAsInt()) return 3;
        return exchangeableSteps(d) >= ex.get("minSteps").getAsInt() ? 1 : 2;
    }

    private Map<String, Object> exchange(User u) {
        Day d = day(u);
        int perGold = data.getAsJsonObject("exchange").get("stepsPerGold").getAsInt();
        // Integer division: 2050 steps at 100 per gold give 20 gold, and the 50 left wait for the
        // next exchange.
        int gold = exchangeableSteps(d) / perGold;
        // Needs status 1 and at least one whole gold.
        if (exchangeStatus(d) != 1 || gold <= 0) throw new ApiError("2031", "步数不足，再走走吧");
        // Only the steps paid for are marked, keeping the remainder exchangeable.
        d.exchangedSteps += gold * perGold;
        d.exchanges++;
        return reward(u, gold, false);
    }

    private boolean videoLimited(Day d) {
        // With videoFreeExchanges 2, the third exchange of the day needs the video.
        return d.exchanges >= conf("videoFreeExchanges");
    }

    // ---- endpoints (paths and fields as in app.api.TaskApi)

    private void route(String path, boolean isOpen, Endpoint e) {
        // Registering a path again replaces its endpoint.
        endpoints.put(path, e);
        if (isOpen) open.add(path);
    }

    private void routes() {
        // user
        route("api/user/login", true, (me, req) -> {
            // "1" is WeChat; any other type is a device login.
            boolean wechat = "1".equals(str(req, "type"));
            String id = str(req, "openId");
            // An empty openId refuses with 1002 before any lookup.
            if (id.isEmpty()) throw new ApiError("1002", "缺少登录标识");
            User u = findBy(wechat, id);
            boolean isNew = u == null;
            if (isNew) {
                u = newUser(wechat ? "1" : "2");
                // The id is stored in the field that findBy will search for this login type.
                if (wechat) u.openId = id; else u.deviceId = id;
            }
            // A WeChat login updates the profile only from non-empty fields; a device login leaves
            // it as it is.
            if (wechat) {
                u.loginType = "1";
                if (!str(req, "nickname").isEmpty()) u.nickname = str(req, "nickname");
                if (!str(req, "avatar").isEmpty()) u.avatar = str(req, "avatar");
            }
            login(u);
            return map("customerId", u.customerId, "token", u.token, "nickname", u.nickname,
                    "userAvatar", u.avatar, "phone", u.phone, "openId", u.openId == null ? "" : u.openId,
                    "loginType", u.loginType, "isLogin", isNew ? 0 : 1);
        });
        route("api/user/bindWechat", false, (u, req) -> {
            String openId = str(req, "openId");
            User other = findBy(true, openId);
            // Refused only when another user holds the open id; binding it again to the same user
            // passes.
            if (other != null && other != u) throw new ApiError("2028", "该微信已绑定其他账号");
            // deviceId is kept, so a device login still finds this user.
            u.openId = openId;
            u.loginType = "1";
            if (!str(req, "nickname").isEmpty()) u.nickname = str(req, "nickname");
            if (!str(req, "avatar").isEmpty()) u.avatar = str(req, "avatar");
            return null;
        });
        route("api/user/bindPhone", false, (u, req) -> {
            u.phone = str(req, "phone");
            return null;
        });
        route("api/user/logout", false, (u, req) -> {
            // Later calls with this token are answered 401.
            tokens.remove(u.token);
            u.token = null;
            return null;
        });
        route("api/user/info", false, (u, req) -> map("gold", u.gold, "amount", u.getCash()));

        // steps, stages, balls
        route("api/step/upload", false, (u, req) -> {
            reportSteps(u, req);
            // Answers the kept count, which can exceed the one sent.
            return map("steps", day(u).steps);
        });
        route("api/step/walkReward", false, (u, req) -> {
            reportSteps(u, req);
            Day d = day(u);
            List<Object> stages = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("stages")) {
                // Copied so receiveStatus is never written into the loaded data.
                JsonObject s = e.getAsJsonObject().deepCopy();
                // Claimed wins over steps: a received stage shows 2; otherwise reaching
                // stepLowerLimit gives 1, else 0.
                int status = d.claimed.contains("stage" + s.get("id").getAsInt()) ? 2
                        : d.steps >= s.get("stepLowerLimit").getAsInt() ? 1 : 0;
                s.addProperty("receiveStatus", status);
                stages.add(s);
            }
            return map("rewordsList", stages, "userSteps", d.steps, "offset", u.offset,
                    "automaticDoubling", data.get("automaticDoubling").getAsString());
        });
        route("api/ball/list", true, (u, req) -> {
            JsonObject b = data.getAsJsonObject("bubbles");
            if (u == null) {
                // Signed out: the bubbles to sign in for; exchangeStatus 0 leaves the exchange button as it is.
                List<Object> balls = new ArrayList<>();
                // Each bubble shows maxAmount, and no Day is created for anyone.
                for (int i = 1; i <= b.get("count").getAsInt(); i++) {
                    balls.add(map("code", "randomShowNum" + i, "goldAmount", b.get("maxAmount").getAsInt(), "position", String.valueOf(i)));
                }
                return map("drumCoinList", balls, "exchangeStatus", 0);
            }
            reportSteps(u, req);
            Day d = day(u);
            // Drawn once per day; each amount is uniform in min..max inclusive, e.g. min 10 and
            // max 50 give nextInt(41) + 10.
            if (d.bubbles.isEmpty()) {
                int min = b.get("minAmount").getAsInt(), max = b.get("maxAmount").getAsInt();
                for (int i = 1; i <= b.get("count").getAsInt(); i++) {
                    d.bubbles.put("randomShowNum" + i, min + random.nextInt(max - min + 1));
                }
            }
            List<Object> balls = new ArrayList<>();
            int pos = 1;
            for (Map.Entry<String, Integer> e : d.bubbles.entrySet()) {
                if (!d.claimed.contains(e.getKey())) {
                    balls.add(map("code", e.getKey(), "goldAmount", e.getValue(), "position", String.valueOf(pos)));
                }
                // Counted for claimed bubbles too, so a bubble keeps its position when others are
                // taken.
                pos++;
            }
            int status = exchangeStatus(d);
            if (status == 1) {
                int perGold = data.getAsJsonObject("exchange").get("stepsPerGold").getAsInt();
                // The exchange ball, position "0", shows the gold exchange would pay now.
                balls.add(map("code", "exchangeStep", "goldAmount", exchangeableSteps(d) / perGold, "position", "0"));
            }
            return map("drumCoinList", balls, "exchangeStatus", status);
        });
        route("api/ball/receive", false, (u, req) -> {
            Day d = day(u);
            String code = str(req, "code");
            if (code.startsWith("randomShowNum")) {
                Integer amount = d.bubbles.get(code);
                if (amount == null) throw new ApiError("2030", "没有这个红包");
                // The first claim pays and offers a doubling; a second answers 2029.
                if (!d.claimed.add(code)) throw taken();
                return reward(u, amount, true);
            }
            if (code.startsWith("doubleRewordShow")) {
                // doubleRewordShow3 doubles randomShowNum3, paying its amount once more.
                String ball = "randomShowNum" + code.substring("doubleRewordShow".length());
                // The claim check runs first, so a refused doubling of an unclaimed bubble leaves
                // doubled unchanged.
                if (!d.claimed.contains(ball) || !d.doubled.add(ball)) throw new ApiError("2033", "不能翻倍");
                return reward(u, d.bubbles.get(ball), false);
            }
            if (code.equals("stageReword") || code.equals("doubleRewordStage")) {
                // For stages the position field carries the stage id.
                JsonObject s = stage(num(req, "position"));
                String key = "stage" + s.get("id").getAsInt();
                int amount = s.get("rewardAmount").getAsInt();
                if (code.equals("doubleRewordStage")) {
                    // A stage doubles only after it is claimed, and only once.
                    if (!d.claimed.contains(key) || !d.doubled.add(key)) throw new ApiError("2033", "不能翻倍");
                    return reward(u, amount, false);
                }
                // The step check comes first, so an unreached stage is refused with 2031 and never
                // marked claimed.
                if (d.steps < s.get("stepLowerLimit").getAsInt()) throw new ApiError("2031", "步数不足，再走走吧");
                if (!d.claimed.add(key)) throw taken();
                return reward(u, amount, true);
            }
            if (code.equals("exchangeStep")) {
                // After the free exchanges the app must play the video and then call
                // api/step/exchange.
                if (videoLimited(d)) throw new ApiError("2034", "请先观看视频");
                return exchange(u);
            }
            // Any other code gets 2030.
            throw new ApiError("2030", "没有这个红包");
        });
        // The route used after the video; unlike exchangeStep above, it does not check
        // videoLimited.
        route("api/step/exchange", false, (u, req) -> exchange(u));
        route("api/video/limit", false, (u, req) -> map("isLimit", videoLimited(day(u)) ? 1 : 0));

        // gold and red packages
        int newUserAmount = conf("newUserRedPackage");
        // The amount was read once when routes() ran.
        route("api/redPackage/newUser/info", false, (u, req) ->
                map("show", u.newUserRedTaken ? 0 : 1, "amount", newUserAmount, "totalAmount", u.gold));
        route("api/redPackage/newUser/receive", false, (u, req) -> {
            // Kept on User rather than Day, so once per user ever.
            if (u.newUserRedTaken) throw new ApiError("2029", "已领取");
            u.newUserRedTaken = true;
            return grant(u, newUserAmount);
        });
        int exitAmount = conf("exitRedPackage");
        // Offered again each day until that day's "exit" counter is set.
        route("api/redPackage/detainment/info", false, (u, req) ->
                map("show", day(u).count("exit") > 0 ? 0 : 1, "amount", exitAmount, "totalAmount", u.gold));
        route("api/redPackage/detainment/receive", false, (u, req) -> {
            Day d = day(u);
            if (d.count("exit") > 0) throw taken();
            d.add("exit");
            return grant(u, exitAmount);
        });
        route("api/redPackage/h5/receive", false, (u, req) -> {
            Day d = day(u);
            // Once per day per user.
            if (d.count("h5") > 0) throw taken();
            d.add("h5");
            return grant(u, conf("h5RedPack"));
        });
        route("api/gold/repair/info", false, (u, req) -> {
            // Called first so a date change works out repairGold before it is read.
            day(u);
            boolean show = u.repairGold > 0 && !u.repairOffered;
            // Only the first call after a new amount shows it; receive still works after the
            // window has been shown.
            if (show) u.repairOffered = true;
            return map("showWindow", show ? "1" : "0", "goldAmount", show ? u.repairGold : 0);
        });
        route("api/gold/repair/receive", false, (u, req) -> {
            day(u);
            if (u.repairGold <= 0) throw new ApiError("2029", "没有可补领的金币");
            int amount = u.repairGold;
            // Zeroed, so a second claim answers 2029.
            u.repairGold = 0;
            return grant(u, amount);
        });
        route("api/gold/surprise/receive", false, (u, req) -> {
            String key = str(req, "key");
            // Only keys present in the data file's surpriseGold pay.
            JsonElement amount = data.getAsJsonObject("surpriseGold").get(key);
            if (amount == null) throw new ApiError("2030", "没有这个惊喜金币");
            Day d = day(u);
            String clickNum = data.getAsJsonObject("sysConfig").getAsJsonObject("systemStartConfig").get("clickNum").getAsString();
            // The daily limit per key is the number of comma-separated entries in clickNum:
            // "3,5,8" allows three.
            if (d.count("surprise" + key) >= clickNum.split(",").length) throw taken();
            d.add("surprise" + key);
            // Replaces any earlier undoubled grant of this key.
            d.lastSurprise.put(key, amount.getAsInt());
            return grant(u, amount.getAsInt());
        });
        route("api/gold/surprise/double", false, (u, req) -> {
            // Removed, so a second doubling of the same grant answers 2033.
            Integer amount = day(u).lastSurprise.remove(str(req, "key"));
            if (amount == null) throw new ApiError("2033", "不能翻倍");
            return grant(u, amount);
        });
        route("api/task/finish", false, (u, req) -> {
            String taskId = str(req, "taskId");
            JsonObject task = data.getAsJsonObject("tasks").getAsJsonObject(taskId);
            if (task == null) throw new ApiError("2030", "没有这个任务");
            Day d = day(u);
            // Each task pays at most timesPerDay times a day.
            if (d.count("task" + taskId) >= task.get("timesPerDay").getAsInt()) throw new ApiError("2029", "今日任务已完成");
            d.add("task" + taskId);
            return grant(u, task.get("gold").getAsInt());
        });
        route("api/share/daily", true, (u, req) -> map("imageUrl", data.get("shareDailyImage").getAsString()));

        // app and configuration
        route("api/app/update", true, (u, req) -> {
            JsonObject update = data.getAsJsonObject("update");
            // A missing versionCode reads 0, so the update is offered; otherwise data is null when
            // the app is current.
            return num(req, "versionCode") < update.get("versionCode").getAsInt() ? update : null;
        });
        route("api/app/reportList", false, (u, req) -> {
            List<String> apps = new ArrayList<>();
            JsonElement list = req.get("apps");
            if (list != null && list.isJsonArray()) {
                // Each element is taken as a string; a missing or non-array field gives an empty
                // list.
                for (JsonElement e : list.getAsJsonArray()) apps.add(e.getAsString());
            }
            // Replaces the list of the previous report.
            u.apps = Collections.unmodifiableList(apps);
            return null;
        });
        route("api/banner/list", true, (u, req) -> {
            JsonElement list = data.getAsJsonObject("banners").get(str(req, "type"));
            // An unknown type gives an empty list rather than an error.
            return list == null ? new JsonArray() : list;
        });
        route("api/config/bottomIcons", true, (u, req) -> data.get("bottomIcons"));
        route("api/config/ads", true, (u, req) -> data.get("adsConfig"));
        route("api/config/sys", true, (u, req) -> {
            JsonElement conf = data.getAsJsonObject("sysConfig").get(str(req, "key"));
            // An unknown key answers 2030.
            if (conf == null) throw new ApiError("2030", "没有这个配置");
            return conf;
        });
    }
}
