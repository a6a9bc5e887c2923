/*
 * Stand-in for the vehicle link's app server (the environment's url, reached through the
 * "fennora.server" setting), for tests and local runs, as far as the app's own downloads go:
 * - "/<version>/check-update.json": {"code":0,"context":{"client_version":..}} for the release a
 *   test published (its version code, the MD5 of its bytes, a file_url on this server);
 * - "/<version>/voice-package.json": the published TTS voice packs by category, each with a
 *   file_url on this server;
 * - "/<version>/rom-download.json": the TwinSpace VM ROM a test published (rom_update_info: its version, MD5,
 *   size, a rom_path on this server) when it is newer than the version_code asked, else no rom_update_info;
 * - "/files/<name>": the bytes published under that name;
 * - "/<version>/friend/list.json" (the talkie API): the rider's friends that a test added;
 * - "/<version>/game.json" (the game centre): the fishing game's page, on this server;
 * - the link's own account: "send-sms-password" issues a six-digit code for the phone (kept in
 *   smsCodes, as the SMS would carry it), "login" (type PHONE) answers a token and the user's info
 *   for the phone's last code and code 3001 otherwise, "edit-user-info" changes the fields of the
 *   user of the X-TOKEN, "bind-third" binds a phone to that user for the phone's last code (else 3001);
 * - "custom-made-2c" (paid and trial features, a billing service): every channel answers its "toCPay"
 *   setting switched on, unpaid and with no trial, unless a test's own call (chargeChannel) set it paid
 *   or gave it trial days; "free_trial" answers the days left of the asking channel (the X-CLIENT
 *   header's), or code 3024 when it has none;
 * - "amap-key-device" (a head unit's AMap licence key, a licence server): always code 3040 (no licence
 *   for that device);
 * - "white-app-list" (the TwinSpace VM's app list): the apps a test published (app_list), no black
 *   list, and app_config_open "1" (the VM takes only listed apps) once any app is published;
 * - "custom-made" (the channel's custom settings): the switches a test set (customer_settings:
 *   switch_name, switch_value), e.g. "twinSpace" "1", the server's twin-space switch.
 * It counts the requests of each route. Only the JDK HttpServer is used.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class EcApiServer {
    public final AtomicInteger checks = new AtomicInteger();
    public final AtomicInteger voiceLists = new AtomicInteger();
    public final AtomicInteger downloads = new AtomicInteger();
    /** The game centre's requests, as sent (JSON bodies). */
    public final java.util.List<String> gameRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> voicePacks = new java.util.LinkedHashMap<>();
    private final JsonArray friends = new JsonArray();
    private volatile JsonObject release;
    /** The last code sent to each phone; the users by phone, and the phone of each token. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** The phone binds refused for a wrong code. */
    public final AtomicInteger bindRefusals = new AtomicInteger();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The answers that tests set by channel: paid, and the trial days left (-1: no trial). */
    private final Map<String, Boolean> paid = new ConcurrentHashMap<>();
    private final Map<String, Integer> trialDays = new ConcurrentHashMap<>();
    public final AtomicInteger payChecks = new AtomicInteger();
    /** The AMap key requests as sent. */
    public final java.util.List<JsonObject> amapKeyRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The TwinSpace ROM that rom-download offers (to a VM whose ROM is older); its requests' data as sent. */
    private volatile JsonObject rom;
    public final java.util.List<JsonObject> romRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The VM apps that white-app-list answers. */
    private final JsonArray vmApps = new JsonArray();
    /** The switches that custom-made answers, by name. */
    private final Map<String, String> customSwitches = new ConcurrentHashMap<>();
    private HttpServer http;

    /** Starts on 127.0.0.1 (a free port); returns its URL for the "fennora.server" setting. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            byte[] b = account(path, body, ex.getRequestHeaders().getFirst("X-TOKEN"), ex.getRequestHeaders().getFirst("X-CLIENT"));
            if (path.endsWith("/game.json")) {
                gameRequests.add(new String(body, StandardCharsets.UTF_8));
                JsonObject context = new JsonObject();
                context.addProperty("fishing_game_url", baseUrl() + "/files/fishing.html");
                b = ok(context);
            } else if (path.endsWith("/check-update.json")) {
                checks.incrementAndGet();
                JsonObject context = new JsonObject();
                if (release != null) context.add("client_version", release);
                b = ok(context);
            } else if (path.endsWith("/voice-package.json")) {
                voiceLists.incrementAndGet();
                JsonArray list = new JsonArray();
                synchronized (voicePacks) {
                    voicePacks.forEach((category, packs) -> {
                        JsonObject c = new JsonObject();
                        c.addProperty("category_name", category);
                        c.add("list", packs);
                        list.add(c);
                    });
                }
                JsonObject context = new JsonObject();
                context.add("list", list);
                b = ok(context);
            } else if (path.endsWith("/friend/list.json")) {
                JsonObject context = new JsonObject();
                synchronized (friends) {
                    context.add("friends", friends.deepCopy());
                }
                context.add("pending", new JsonArray());
                b = ok(context);
            } else if (path.endsWith("/amap-key-device.json")) {
                JsonObject c = context(body);
                amapKeyRequests.add(c);
                b = error(3040, "no licence for this device");
            } else if (path.endsWith("/rom-download.json")) {
                JsonObject c = context(body);
                JsonObject data = c.has("data") ? c.getAsJsonObject("data") : c;
                romRequests.add(data);
                JsonObject context = new JsonObject();
                JsonObject r = rom;
                float asked = data.has("version_code") ? Float.parseFloat(data.get("version_code").getAsString()) : 0f;
                if (r != null && r.get("version_code").getAsFloat() > asked) context.add("rom_update_info", r);
                b = ok(context);
            } else if (path.endsWith("/custom-made.json")) {
                JsonArray settings = new JsonArray();
                customSwitches.forEach((name, value) -> {
                    JsonObject sw = new JsonObject();
                    sw.addProperty("switch_name", name);
                    sw.addProperty("switch_value", value);
                    settings.add(sw);
                });
                JsonObject context = new JsonObject();
                context.add("customer_settings", settings);
                b = ok(context);
            } else if (path.endsWith("/white-app-list.json")) {
                JsonObject context = new JsonObject();
                synchronized (vmApps) {
                    context.add("app_list", vmApps.deepCopy());
                    context.addProperty("app_config_open", vmApps.size() > 0 ? "1" : "0");
                }
                context.add("app_black_list", new JsonArray());
                b = ok(context);
            } else if (path.startsWith("/files/")) {
                b = files.get(path.substring("/files/".length()));
                if (b != null) downloads.incrementAndGet();
            }
            if (b == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        });
        http.start();
        return baseUrl();
    }

    /** The request's "context": the app sends its JSON body Base64-encoded. */
    private static JsonObject context(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{")) text = new String(java.util.Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        JsonObject o = com.google.gson.JsonParser.parseString(text).getAsJsonObject();
        return o.has("context") ? o.getAsJsonObject("context") : o;
    }

    private static byte[] error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The account and pay routes (see the top); null for the other paths. */
    private byte[] account(String path, byte[] body, String token, String client) {
        if (path.endsWith("/send-sms-password.json")) {
            String phone = context(body).get("phone_num").getAsString();
            smsCodes.put(phone, String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
            return ok(new JsonObject());
        } else if (path.endsWith("/login.json")) {
            JsonObject c = context(body);
            String phone = c.has("phone_num") ? c.get("phone_num").getAsString() : "";
            String code = c.has("sms_password") ? c.get("sms_password").getAsString() : null;
            if (!"PHONE".equals(c.get("login_type").getAsString()) || code == null || !code.equals(smsCodes.get(phone))) {
                return error(3001, "wrong code");
            }
            smsCodes.remove(phone);
            JsonObject user = users.computeIfAbsent(phone, p -> {
                JsonObject u = new JsonObject();
                u.addProperty("phone_num", p);
                u.addProperty("nick_name", "rider" + p.substring(p.length() - 4));
                u.addProperty("user_avatar", baseUrl() + "/files/avatar.png");
                return u;
            });
            String newToken = java.util.UUID.randomUUID().toString();
            tokens.put(newToken, phone);
            JsonObject answer = new JsonObject();
            answer.addProperty("user_id", "u" + phone);
            answer.addProperty("token", newToken);
            answer.addProperty("sign_in", "0");
            answer.add("user_info", user);
            return ok(answer);
        } else if (path.endsWith("/edit-user-info.json")) {
            String phone = token == null ? null : tokens.get(token);
            if (phone == null) return error(1015, "not logged in");
            JsonObject user = users.get(phone);
            for (com.google.gson.JsonElement a : context(body).getAsJsonArray("actions")) {
                user.add(a.getAsJsonObject().get("field_name").getAsString(), a.getAsJsonObject().get("val"));
            }
            JsonObject answer = new JsonObject();
            answer.add("user_info", user.deepCopy());
            return ok(answer);
        } else if (path.endsWith("/bind-third.json")) {
            String phone = token == null ? null : tokens.get(token);
            if (phone == null) return error(1015, "not logged in");
            JsonObject c = context(body);
            String newPhone = c.get("phone_num").getAsString();
            if (!c.has("sms_password") || !c.get("sms_password").getAsString().equals(smsCodes.get(newPhone))) {
                bindRefusals.incrementAndGet();
                return error(3001, "wrong code");
            }
            smsCodes.remove(newPhone);
            users.get(phone).addProperty("phone_num", newPhone);
            JsonObject answer = new JsonObject();
            answer.add("user_info", users.get(phone).deepCopy());
            return ok(answer);
        } else if (path.endsWith("/custom-made-2c.json")) {
            payChecks.incrementAndGet();
            JsonObject c = context(body);
            if (c.has("action") && "free_trial".equals(c.get("action").getAsString())) {
                String channel = client == null ? "" : com.google.gson.JsonParser.parseString(new String(
                        java.util.Base64.getDecoder().decode(client), StandardCharsets.UTF_8)).getAsJsonObject().get("channel").getAsString();
                int days = trialDays.getOrDefault(channel, -1);
                if (days <= 0) return error(3024, "trial over");
                JsonObject answer = new JsonObject();
                answer.addProperty("left_trial_days", String.valueOf(days));
                return ok(answer);
            }
            JsonArray settings = new JsonArray();
            String channel = c.has("conn_channel_code") ? c.get("conn_channel_code").getAsString() : "";
            JsonObject s = new JsonObject();
            s.addProperty("function_name", "toCPay");
            s.addProperty("switch_value", "1");
            s.addProperty("is_paid", paid.getOrDefault(channel, false) ? 1 : 0);
            s.addProperty("is_trial", trialDays.getOrDefault(channel, -1) >= 0 ? 1 : 0);
            settings.add(s);
            JsonObject answer = new JsonObject();
            answer.add("customer_settings", settings);
            return ok(answer);
        }
        return null;
    }

    /** Sets what a channel answers: paid or not, and the trial days left (-1: the channel gives no trial). */
    public void chargeChannel(String channel, boolean isPaid, int trialDaysLeft) {
        paid.put(channel, isPaid);
        trialDays.put(channel, trialDaysLeft);
    }

    private static byte[] ok(JsonObject context) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "ok");
        o.add("context", context);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The release that check-update offers from now on. */
    public void publishRelease(int versionCode, String versionName, byte[] apk) {
        String name = "update-" + versionCode + ".apk";
        files.put(name, apk);
        JsonObject v = new JsonObject();
        v.addProperty("version_code", versionCode);
        v.addProperty("version_name", versionName);
        v.addProperty("size", String.valueOf(apk.length));
        v.addProperty("file_url", baseUrl() + "/files/" + name);
        v.addProperty("file_sum", md5(apk));
        release = v;
    }

    /** The TwinSpace VM ROM that rom-download offers from now on (its MD5, size and a rom_path on this server). */
    public void publishRom(String versionCode, byte[] zip, boolean forceUpdate) {
        String name = "rom-" + versionCode + ".zip";
        files.put(name, zip);
        JsonObject r = new JsonObject();
        r.addProperty("rom_name", name);
        r.addProperty("version_code", versionCode);
        r.addProperty("rom_path", baseUrl() + "/files/" + name);
        r.addProperty("md5_num", md5(zip));
        r.addProperty("total_bytes", zip.length);
        r.addProperty("category", "twinspace");
        r.addProperty("force_update", forceUpdate ? 1 : 0);
        r.addProperty("description", "ROM " + versionCode);
        rom = r;
    }

    /** Sets a switch of the channel's custom settings that custom-made answers ("1": on). */
    public void customSwitch(String name, String value) {
        customSwitches.put(name, value);
    }

    /** Adds an app to the TwinSpace VM's app list (software_category: music, map, tools, ...). */
    public void publishVmApp(String appName, String packageName, String softwareCategory) {
        JsonObject a = new JsonObject();
        a.addProperty("app_name", appName);
        a.addProperty("package_name", packageName);
        a.addProperty("software_category", softwareCategory);
        synchronized (vmApps) {
            a.addProperty("sort_index", String.valueOf(vmApps.size()));
            vmApps.add(a);
        }
    }

    /** Adds a voice pack to the list under category; returns its file_url. */
    public String publishVoicePack(String category, int id, String name, int roleId, int gender, String fileName, byte[] bytes) {
        files.put(fileName, bytes);
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(id));
        p.addProperty("name", name);
        p.addProperty("role_id", String.valueOf(roleId));
        p.addProperty("gender", String.valueOf(gender));
        p.addProperty("description", name);
        p.addProperty("file_url", baseUrl() + "/files/" + fileName);
        p.addProperty("audition_url", baseUrl() + "/files/" + fileName + ".wav");
        synchronized (voicePacks) {
            voicePacks.computeIfAbsent(category, k -> new JsonArray()).add(p);
        }
        return baseUrl() + "/files/" + fileName;
    }

    /** Adds a friend of the rider, as the friend list answers it. */
    public void addFriend(String id, String nickName, boolean online) {
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("nick_name", nickName);
        f.addProperty("online_status", online ? "online" : "offline");
        synchronized (friends) {
            friends.add(f);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() { if (http != null) http.stop(0); }
}
