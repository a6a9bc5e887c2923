/*
 * Stand-in for the user endpoints of the Erya vendor server (the SMS-code login of the second
 * screen link, com.galrevan.ite.mine / app.network.ApiService2). It is not the real server: it
 * answers as app.login.*Callback parse it, {"statusCode": 200, "data": {...}} or
 * {"statusCode": <code>, "errorMsg": "..."}. There is no SMS: the code issued for a number is kept
 * (lastCode) and printed. The code request carries the phone number AES-encrypted (AES/CBC, the key
 * and IV the app's PhoneTextWatcher encrypts with), the login and the WeChat binding carry it plain.
 * It also answers the vendor's map data (rcg/carauto/..., same answer shape): the weather of the big
 * cities drawn on the navigation tab's country map (cityWeathers, rows as the app's weather table);
 * and the place pages of the search and nearby screens (a city's weather, a POI's photos and
 * introduction, the places recommended around it), answered from the fields below (empty unless
 * a test fills them) and kept in mapRequests (path?query).
 * The dash activation check (erya/device/active) always answers "not activated" (code 0): the gate
 * stays in force. Uploaded motorcycle data (erya/car/data) is kept in carData.
 * Mounted on a BackendServer: new EryaBackend(server).
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EryaBackend {
    public static final int OK = 200, BAD_REQUEST = 400, CODE_WRONG = 4001;
    private static final byte[] KEY = "1234567890123456".getBytes(StandardCharsets.UTF_8);

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    /** Logged-in phone numbers, in order. */
    public final List<String> logins = new ArrayList<>();
    /** WeChat logins (tempCode) bound to a phone number. */
    public final Map<String, String> boundWx = new HashMap<>();
    /** rcg/carauto/weather/city/list: {"cityId", "cityName", "provinceName", "weather", "dayTem", "nightTem", "latitude", "longitude", "picUrl", ...}. */
    public final List<JsonObject> cityWeathers = new ArrayList<>();
    public final List<String> mapRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** rcg/carauto/navipoi/detail by poiName: {"picUrls": [...], "introduce": "..."}. */
    public final Map<String, JsonObject> poiDetails = new java.util.concurrent.ConcurrentHashMap<>();
    /** rcg/carauto/navipoi/recommend: places {"title", "address", "latitude", "longitude", ...}. */
    public final List<JsonObject> recommendations = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** rcg/carauto/weather/city/detail: {"weather", "dayTem", "nightTem", "wind", "air"}, or empty. */
    public volatile JsonObject cityWeather = new JsonObject();

    /** Dash ids whose activation was asked (erya/device/active?tuid=): the stand-in never activates one. */
    public final List<String> activationChecks = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Motorcycle data rows the link uploaded (erya/car/data, a JSON array). */
    public final List<JsonObject> carData = new java.util.concurrent.CopyOnWriteArrayList<>();

    public EryaBackend(BackendServer server) {
        server.rawRoute("erya/device/active", (ex, r) -> {
            activationChecks.add(r.params.has("tuid") ? r.params.get("tuid").getAsString() : "");
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("msg", "设备未激活，请扫码激活");
            answer(ex, o);
        });
        server.rawRoute("erya/car/data", (ex, r) -> {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonParser.parseString(text).getAsJsonArray().forEach(e -> carData.add(e.getAsJsonObject()));
            answer(ex, ok(null));
        });
        server.rawRoute("erya/user/captcha", (ex, r) -> answer(ex, sendCaptcha(body(ex))));
        server.rawRoute("erya/user/login/phone", (ex, r) -> answer(ex, login(body(ex), false)));
        server.rawRoute("erya/user/wx/bindPhone", (ex, r) -> answer(ex, login(body(ex), true)));
        server.rawRoute("rcg/carauto", (ex, r) -> {
            String path = r.path.replaceAll("/+", "/");
            if (path.equals("rcg/carauto/weather/city/list")) {
                JsonObject o = ok(null);
                o.add("data", new com.google.gson.Gson().toJsonTree(new ArrayList<>(cityWeathers)));
                answer(ex, o);
                return;
            }
            String query = ex.getRequestURI().getQuery();
            mapRequests.add(path + "?" + query);
            if (path.equals("rcg/carauto/navipoi/recommend")) {
                JsonObject o = ok(null);
                o.add("data", new com.google.gson.Gson().toJsonTree(new ArrayList<>(recommendations)));
                answer(ex, o);
                return;
            }
            String poi = query == null ? "" : query.replaceAll(".*poiName=([^&]*).*", "$1");
            JsonObject detail = path.equals("rcg/carauto/navipoi/detail") ? poiDetails.get(poi) : null;
            answer(ex, ok(detail != null ? detail : path.endsWith("city/detail") ? cityWeather : new JsonObject()));
        });
    }

    /** The last code issued for this (plain) phone number, or null. */
    public synchronized String lastCode(String phoneNum) { return codes.get(phoneNum); }

    private synchronized JsonObject sendCaptcha(JsonObject body) {
        String phone;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
            phone = new String(c.doFinal(Base64.getDecoder().decode(str(body, "phoneNum"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return fail(BAD_REQUEST, "手机号无效");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("[EryaBackend] SMS code for " + phone + ": " + code);
        return ok(new JsonObject());
    }

    private synchronized JsonObject login(JsonObject body, boolean bindWx) {
        String phone = str(body, "phoneNum");
        String code = codes.get(phone);
        if (code == null || !code.equals(str(body, "captcha"))) return fail(CODE_WRONG, "验证码错误");
        codes.remove(phone);
        logins.add(phone);
        JsonObject data = new JsonObject();
        data.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("userId", String.valueOf(Math.abs(phone.hashCode())));
        if (bindWx) {
            boundWx.put(str(body, "tempCode"), phone);
            data.addProperty("phoneNum", phone);
        } else {
            data.addProperty("nickName", "Rider" + phone.substring(Math.max(0, phone.length() - 4)));
        }
        return ok(data);
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", OK);
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("errorMsg", msg);
        return o;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static void answer(HttpExchange ex, JsonObject o) throws IOException {
        byte[] out = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }
}
