/*
 * Stand-in for the app's missing backend (the user-center / bbs-center / admin-center gateway),
 * for tests and local runs. It is not the real server: state lives in memory only and is lost on
 * stop. It speaks the envelope the app parses: {"respCode": ..., "respMsg": ..., "data": ...},
 * where respCode 200 means success (see CommonUtil.returnHttpResult(...) == 200 checks in the app).
 * Only the JDK HttpServer and Gson are used. Add endpoints with route(path, handler).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** Success code: the app compares respCode with 200 (utils/CommonUtil.kt, widget/dialog/AiResultCollector.kt). */
    public static final int OK = 200;
    /** Codes the app itself knows (app/HTTPErrorCode.kt getErrorMessage); 400 has no local text, so respMsg is shown. */
    public static final int BAD_REQUEST = 400, NOT_FOUND = 404, SERVER_ERROR = 500, TOKEN_EXPIRED = 10001,
            NO_ACCOUNT = 11001, ACCOUNT_EMPTY = 11009, WRONG_PASSWORD = 11004, PASSWORD_EMPTY = 11010,
            CODE_EMPTY = 11011, CODE_EXPIRED = 11012, CODE_WRONG = 11013, NEEDS_BINDING = 11014,
            NICKNAME_TAKEN = 11027, NO_VEHICLE = 21001;
    static final long CODE_TTL_MS = 5 * 60 * 1000;

    /** One endpoint: returns the "data" of a success envelope, or throws Fail for a failure envelope. */
    public interface Handler { Object handle(Req req) throws Fail; }

    /** An endpoint that writes its own response (a stream, a file, a bare JSON); req holds the query only. */
    public interface RawHandler { void handle(HttpExchange ex, Req req) throws IOException; }

    public static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        public Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** A request: merged parameters (query string + JSON or form body) and headers. */
    public final class Req {
        public final String path;
        public final JsonObject params;
        private final HttpExchange ex;
        Req(String path, JsonObject params, HttpExchange ex) { this.path = path; this.params = params; this.ex = ex; }
        public String header(String name) { return ex.getRequestHeaders().getFirst(name); }
        public String str(String name) {
            JsonElement e = params.get(name);
            if (e == null || e.isJsonNull()) return "";
            return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }
        /** The logged-in account, found by the "token" header the app sends after login. */
        public Account account() throws Fail {
            String token = header("token");
            Account a = token == null ? null : accountsByToken.get(token);
            if (a == null) throw new Fail(TOKEN_EXPIRED, "token missing or expired, please log in again");
            return a;
        }
    }

    /** An account, keyed by mobile. Field names follow beans/AccountInfo.kt and beans/user/UserInfo.kt. */
    public static final class Account {
        public final String id, mobile;
        public String nickName, avatar, name = "", signature = "", emergencyPhone, passwordMd5, deviceCode, osType;
        /** Third-party sign-ins bound to the account (login/v2/bindThirdLogin): WeChat unionId (authType 3), QQ openId (2). */
        public String wechatId, qqId;
        /** The older circle's range in km (account/updateScope). */
        public int scope;
        /** A dealer's account (the main screen offers it the dealer workspace). */
        public boolean dealer;
        /** Bound vehicles, as beans/car/SimpleMotorInfo.kt JSON objects ("id", "brand", "modelName", "isDefault", ...). */
        public final List<JsonObject> vehicles = new ArrayList<>();
        Account(String id, String mobile) { this.id = id; this.mobile = mobile; }

        JsonObject accountInfo() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("mobile", mobile);
            o.addProperty("nickName", nickName);
            o.addProperty("avatar", avatar);
            o.addProperty("name", name);
            o.addProperty("signature", signature);
            o.addProperty("scope", scope);
            return o;
        }
    }

    private static final class Code {
        final String value; final long issuedAt;
        Code(String value, long issuedAt) { this.value = value; this.issuedAt = issuedAt; }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsByMobile = new HashMap<>();
    private final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final List<JsonObject> guidePages = new ArrayList<>();
    private JsonObject latestVersion; // null: no update published
    private int nextAccountId = 1;
    /** The market-center and finance calculator endpoints and their test hooks (MarketBackend.java). */
    public final MarketBackend market = new MarketBackend(this);
    private final Map<String, RawHandler> rawRoutes = new ConcurrentHashMap<>();
    /** The community, AI writing and object storage endpoints and their test hooks (CommunityBackend.java). */
    public final CommunityBackend community = new CommunityBackend(this);
    /** The start, main screen, service tab and "my" tab endpoints and their test hooks (MainAppBackend.java). */
    public final MainAppBackend main = new MainAppBackend(this);
    /** The vehicle-center endpoints and their test hooks (VehicleBackend.java). */
    public final VehicleBackend vehicle = new VehicleBackend(this);
    private HttpServer http;
    private ExecutorService pool;

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[BackendServer] listening on " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    private BackendServer() {
        route("user-center/internal/userToken/getVerificationCode", this::sendCode);
        route("user-center/internal/login/v2/app", this::login);
        route("user-center/internal/login/forgetPassword", this::forgetPassword);
        route("user-center/internal/word/make/nickname", r -> suggestNickNames());
        route("user-center/account/getAccountInfoDetail", r -> detail(r.account()));
        route("user-center/account/getAccountBindVehicles", r -> r.account().vehicles);
        route("user-center/account/switchDefaultVehicle", this::switchDefaultVehicle);
        route("user-center/account/modifyNickName", this::modifyNickName);
        route("user-center/login/app/putAppType", this::putAppType);
        route("user-center/login/logOut", r -> { r.account(); accountsByToken.remove(r.header("token")); return true; });
        route("bbs-center/guidePage/selectEnableGuidePageV1", r -> new ArrayList<>(guidePages));
        route("admin-center/internal/forcedUpdate/getLatestForcedUpdateNew", this::latestUpdate);
    }

    /** Adds or replaces an endpoint; path without leading slash, e.g. "vehicle-center/foo/bar". */
    public void route(String path, Handler handler) { routes.put(path, handler); }

    public boolean hasRoute(String path) { return routes.containsKey(path); }

    /** Adds a raw endpoint for a path and everything under it, e.g. "image" serves "image/a/b.png". */
    public void rawRoute(String path, RawHandler handler) { rawRoutes.put(path, handler); }

    // ---- test and local-run hooks --------------------------------------------------------------

    /** The last SMS code issued for this mobile (there is no SMS), or null. */
    public synchronized String lastCode(String mobile) { Code c = codes.get(mobile); return c == null ? null : c.value; }

    /** Stores a guide page (the app's GuideBean JSON) returned by selectEnableGuidePageV1. */
    public synchronized void addGuidePage(JsonObject page) { guidePages.add(page.deepCopy()); }

    /** Publishes a release; apps reporting a lower versionCode are told to update. */
    public synchronized void setLatestVersion(String version, int versionCode, String downloadUrl, String updateWords, boolean forced) {
        latestVersion = new JsonObject();
        latestVersion.addProperty("version", version);
        latestVersion.addProperty("versionCode", String.valueOf(versionCode));
        latestVersion.addProperty("downloadUrl", downloadUrl);
        latestVersion.addProperty("updateWords", updateWords);
        latestVersion.addProperty("isForcedUpdate", forced);
    }

    /** Binds a vehicle (SimpleMotorInfo JSON, needs "id") to an existing account; the first one becomes the default. */
    public synchronized void bindVehicle(String mobile, JsonObject vehicle) {
        Account a = accountsByMobile.get(mobile);
        if (a == null) throw new IllegalStateException("no account for " + mobile);
        JsonObject v = vehicle.deepCopy();
        v.addProperty("isDefault", a.vehicles.isEmpty());
        a.vehicles.add(v);
    }

    public synchronized Account account(String mobile) { return accountsByMobile.get(mobile); }

    synchronized Account accountById(String id) { return accountsByMobile.values().stream().filter(a -> a.id.equals(id)).findFirst().orElse(null); }

    synchronized List<Account> accounts() { return new ArrayList<>(accountsByMobile.values()); }

    boolean isLoggedIn(String token) { return accountsByToken.containsKey(token); }

    // ---- endpoints -----------------------------------------------------------------------------

    private Object sendCode(Req r) throws Fail {
        String mobile = require(r, "mobile", ACCOUNT_EMPTY);
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, new Code(code, System.currentTimeMillis()));
        System.out.println("[BackendServer] SMS code for " + mobile + " (specificCode " + r.str("specificCode") + "): " + code);
        return true;
    }

    /**
     * authType "1": loginType "1" = md5 password (credential), "2" = SMS code (verificationCode); "2" QQ and
     * "3" WeChat: the identifier (openId / unionId) signs in the account it is bound to, else NEEDS_BINDING.
     */
    private Object login(Req r) throws Fail {
        String authType = r.str("authType");
        if (!authType.matches("[123]")) throw new Fail(BAD_REQUEST, "unsupported authType: " + authType);
        String mobile = require(r, "identifier", ACCOUNT_EMPTY);
        Account a = authType.equals("1") ? accountsByMobile.get(mobile) : boundTo(authType, mobile);
        if (!authType.equals("1")) {
            if (a == null) throw new Fail(NEEDS_BINDING, "third-party account is not bound to a mobile");
        } else if (r.str("loginType").equals("1")) {
            String credential = require(r, "credential", PASSWORD_EMPTY);
            if (a == null) throw new Fail(NO_ACCOUNT, "account does not exist");
            if (a.passwordMd5 == null || !a.passwordMd5.equalsIgnoreCase(credential))
                throw new Fail(WRONG_PASSWORD, "wrong account or password");
        } else {
            checkCode(mobile, r.str("verificationCode"));
            if (a == null) {
                a = new Account(String.valueOf(nextAccountId++), mobile);
                accountsByMobile.put(mobile, a);
            }
        }
        if (!r.str("deviceCode").isEmpty()) a.deviceCode = r.str("deviceCode");
        String token = UUID.randomUUID().toString().replace("-", "");
        accountsByToken.put(token, a);
        JsonObject bean = new JsonObject(); // beans/LoginBean.kt
        bean.add("accountInfo", a.accountInfo());
        bean.addProperty("passwordExists", a.passwordMd5 != null);
        bean.addProperty("bindingWechatState", a.wechatId != null ? 1 : 0);
        bean.addProperty("bindingQQState", a.qqId != null ? 1 : 0);
        bean.addProperty("userToken", token);
        return bean;
    }

    private Object forgetPassword(Req r) throws Fail {
        String mobile = require(r, "identifier", ACCOUNT_EMPTY);
        String credential = require(r, "credential", PASSWORD_EMPTY);
        if (!accountsByMobile.containsKey(mobile)) throw new Fail(NO_ACCOUNT, "account does not exist");
        checkCode(mobile, r.str("verificationCode"));
        accountsByMobile.get(mobile).passwordMd5 = credential.toLowerCase();
        return true;
    }

    private Object modifyNickName(Req r) throws Fail {
        Account a = r.account();
        String nick = require(r, "nickName", BAD_REQUEST);
        for (Account other : accountsByMobile.values())
            if (other != a && nick.equals(other.nickName)) throw new Fail(NICKNAME_TAKEN, "nickname already taken");
        a.nickName = nick;
        return true;
    }

    private Object suggestNickNames() {
        List<String> names = new ArrayList<>();
        while (names.size() < 5) {
            String n = "Rider" + (100000 + random.nextInt(900000));
            if (!names.contains(n) && accountsByMobile.values().stream().noneMatch(x -> n.equals(x.nickName))) names.add(n);
        }
        return names;
    }

    private Object switchDefaultVehicle(Req r) throws Fail {
        Account a = r.account();
        String vid = require(r, "vid", BAD_REQUEST);
        if (a.vehicles.stream().noneMatch(v -> vid.equals(str(v, "id")))) throw new Fail(NO_VEHICLE, "no such vehicle: " + vid);
        for (JsonObject v : a.vehicles) v.addProperty("isDefault", vid.equals(str(v, "id")));
        return true;
    }

    private Object putAppType(Req r) throws Fail {
        Account a = r.account();
        a.deviceCode = r.str("deviceCode");
        a.osType = r.str("osType");
        return true;
    }

    /** beans/user/UserInfo.kt; passwordExists is an Int there (a Boolean in LoginBean). */
    private Object detail(Account a) {
        JsonObject o = a.accountInfo();
        o.addProperty("emergencyPhone", a.emergencyPhone);
        o.addProperty("bindingQQState", a.qqId != null ? 1 : 0);
        o.addProperty("bindingWechatState", a.wechatId != null ? 1 : 0);
        o.addProperty("passwordExists", a.passwordMd5 != null ? 1 : 0);
        JsonArray models = new JsonArray();
        int fuel = 0;
        for (JsonObject v : a.vehicles) {
            JsonObject m = new JsonObject();
            m.addProperty("brand", str(v, "brand"));
            m.addProperty("displayName", str(v, "modelName"));
            models.add(m);
            if (v.has("fuel") && "true".equals(str(v, "isDefault"))) fuel = v.get("fuel").getAsInt();
        }
        o.add("modelDisplayName", models);
        o.addProperty("fuel", fuel);
        return o;
    }

    /** beans/AppUpdateBean.kt; without a newer published version, isNeedUpdate is false. */
    private Object latestUpdate(Req r) {
        JsonObject o = new JsonObject();
        int current = parseInt(r.str("versionCode"));
        if (latestVersion != null && parseInt(str(latestVersion, "versionCode")) > current) {
            o = latestVersion.deepCopy();
            o.addProperty("isNeedUpdate", true);
        } else {
            o.addProperty("version", r.str("version"));
            o.addProperty("versionCode", r.str("versionCode"));
            o.add("downloadUrl", null);
            o.add("updateWords", null);
            o.addProperty("isForcedUpdate", false);
            o.addProperty("isNeedUpdate", false);
        }
        return o;
    }

    // ---- plumbing ------------------------------------------------------------------------------

    /** The account a third-party id (authType "3" WeChat unionId, "2" QQ openId) is bound to, or null. */
    synchronized Account boundTo(String authType, String id) {
        for (Account a : accountsByMobile.values())
            if (id.equals(authType.equals("3") ? a.wechatId : a.qqId)) return a;
        return null;
    }

    /** The account of a mobile, made on first use (as an SMS login makes it). */
    synchronized Account accountFor(String mobile) {
        return accountsByMobile.computeIfAbsent(mobile, m -> new Account(String.valueOf(nextAccountId++), m));
    }

    void checkCode(String mobile, String given) throws Fail {
        if (given.isEmpty()) throw new Fail(CODE_EMPTY, "verification code is empty");
        Code c = codes.get(mobile);
        if (c == null || !c.value.equals(given)) throw new Fail(CODE_WRONG, "wrong verification code");
        if (System.currentTimeMillis() - c.issuedAt > CODE_TTL_MS) {
            codes.remove(mobile);
            throw new Fail(CODE_EXPIRED, "verification code expired");
        }
        codes.remove(mobile); // single use
    }

    private static String require(Req r, String name, int code) throws Fail {
        String v = r.str(name);
        if (v.isEmpty()) throw new Fail(code, name + " is required");
        return v;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int parseInt(String s) {
        try { return s == null ? 0 : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = OK;
        String msg = "success";
        Object data = null;
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        for (Map.Entry<String, RawHandler> raw : rawRoutes.entrySet()) {
            if (!path.equals(raw.getKey()) && !path.startsWith(raw.getKey() + "/")) continue;
            JsonObject query = new JsonObject();
            addForm(query, ex.getRequestURI().getRawQuery());
            raw.getValue().handle(ex, new Req(path, query, ex));
            return;
        }
        try {
            JsonObject params = new JsonObject();
            addForm(params, ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
            else addForm(params, body);
            Handler h = routes.get(path);
            if (h == null) throw new Fail(NOT_FOUND, "unknown endpoint: " + path);
            synchronized (this) { data = h.handle(new Req(path, params, ex)); }
        } catch (Fail f) {
            code = f.code; msg = f.getMessage();
        } catch (RuntimeException e) {
            code = e instanceof com.google.gson.JsonParseException || e instanceof IllegalStateException ? BAD_REQUEST : SERVER_ERROR;
            msg = (code == BAD_REQUEST ? "bad request: " : "server error: ") + e.getMessage();
        }
        sendEnvelope(ex, code, msg, data);
    }

    void sendEnvelope(HttpExchange ex, int code, String msg) throws IOException { sendEnvelope(ex, code, msg, null); }

    private void sendEnvelope(HttpExchange ex, int code, String msg, Object data) throws IOException {
        JsonObject env = new JsonObject();
        env.addProperty("respCode", code);
        env.addProperty("respMsg", msg);
        env.add("data", code == OK ? gson.toJsonTree(data) : null);
        byte[] out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static void addForm(JsonObject params, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            params.addProperty(k, v);
        }
    }
}
