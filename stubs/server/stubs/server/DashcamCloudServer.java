/*
 * Stand-in for the dashcam app's cloud, for tests and local runs: the app reaches it through the
 * "dashcam.cloud" setting (its base URL replaces the scheme and host of the cloud addresses).
 *  - GET  /rest/camera/getCameraInfo?deviceInfo=<camera version>: the newest firmware of a camera
 *         model (fields 0-4 of the version string) once published, with its URL and MD5;
 *  - GET  /app/checkVersion?packageName=&versionCode=: the newest app release once published;
 *  - PUT  /log/<name>: the report file store (the "dashcam.report.store" setting);
 *  - POST /feedback/submit: a problem report, kept;
 *  - GET  /files/<name>: published firmware and APK files.
 * Only the JDK HttpServer and Gson are used.
 */
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DashcamCloudServer {
    private static final Gson GSON = new Gson();

    /** published files by name (firmware, APK) and files put into the report store */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** the problem reports received (their bodies) */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    /** the newest firmware's version string (null: none published) and file name */
    public volatile String firmwareVersion, firmwareFile;
    /** the newest app release (0: none) and its APK's name */
    public volatile int appVersionCode;
    public volatile String apkFile;
    private HttpServer http;

    /** Starts on 127.0.0.1 (a free port); returns the base URL for the "dashcam.cloud" setting. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return base();
    }

    public String base() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { if (http != null) http.stop(0); }

    /** Publishes a firmware file for the camera model of version (its fields 0-4). */
    public void publishFirmware(String version, String name, byte[] data) {
        files.put(name, data);
        firmwareFile = name;
        firmwareVersion = version;
    }

    public static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String model(String version) {
        String[] f = String.valueOf(version).split(";");
        return f.length < 8 ? null : String.join(";", java.util.Arrays.copyOf(f, 5));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String p : raw.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) q.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("ret", 0);
            if (path.equals("/rest/camera/getCameraInfo")) {
                String model = model(q.get("deviceInfo"));
                if (model != null && model.equals(model(firmwareVersion))) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("cam_version", firmwareVersion);
                    data.put("cam_url", base() + "/files/" + firmwareFile);
                    data.put("cam_md5", md5(files.get(firmwareFile)));
                    data.put("factory_name", "standin");
                    reply.put("data", data);
                }
            } else if (path.equals("/app/checkVersion")) {
                int installed = Integer.parseInt(q.getOrDefault("versionCode", "0"));
                if (appVersionCode > installed) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("versionCode", appVersionCode);
                    data.put("versionName", "v" + appVersionCode);
                    data.put("url", base() + "/files/" + apkFile);
                    data.put("md5", md5(files.get(apkFile)));
                    reply.put("data", data);
                }
            } else if (path.equals("/feedback/submit")) {
                reports.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else if (path.startsWith("/log/") && "PUT".equals(ex.getRequestMethod())) {
                files.put(path.substring(5), ex.getRequestBody().readAllBytes());
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                byte[] b = files.get(path.substring(7));
                ex.sendResponseHeaders(200, b.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(b); }
                return;
            } else {
                send(ex, 404, "not found");
                return;
            }
            send(ex, 200, GSON.toJson(reply));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }
}
