/*
 * Stand-in for the vehicle link's app server (the environment's url, reached through the
 * "fennora.server" setting), for tests and local runs, as far as the app's own downloads go:
 * - "/<version>/check-update.json": {"code":0,"context":{"client_version":..}} for the release a
 *   test published (its version code, the MD5 of its bytes, a file_url on this server);
 * - "/<version>/voice-package.json": the published TTS voice packs by category, each with a
 *   file_url on this server;
 * - "/files/<name>": the bytes published under that name;
 * - "/<version>/friend/list.json" (the talkie API): the rider's friends that a test added.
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
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> voicePacks = new java.util.LinkedHashMap<>();
    private final JsonArray friends = new JsonArray();
    private volatile JsonObject release;
    private HttpServer http;

    /** Starts on 127.0.0.1 (a free port); returns its URL for the "fennora.server" setting. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            byte[] b = null;
            if (path.endsWith("/check-update.json")) {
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
