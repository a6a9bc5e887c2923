/*
 * Stand-in for a Jieli dashcam on this machine, for tests: the device side of the control
 * connection that the Jieli SDK stand-in (com.jieli.lib.dv.control.DeviceClient) opens. Commands
 * come as JSON lines {"topic","operation":"PUT"|"GET","params":{}}; each is answered with a
 * notification line {"topic","operation":"NOTIFY","errorType":0,"params":{}} carrying the topic's
 * state. It keeps that state (settings by topic, recording, Wi-Fi name and password, the files
 * on its card) in memory and acts on the commands the app sends: APP_ACCESS (access granted and
 * the current settings), VIDEO_CTRL (recording), PHOTO_CTRL (a new photo), RT_TALK_CTL,
 * OPEN/CLOSE_(PULL_)RT_STREAM, FORMAT_TF (the card is emptied), SYSTEM_DEFAULT (settings back to
 * their defaults), AP_SSID_INFO (name/password), FILES_DELETE; any other topic is stored as a
 * setting. Its file server (startHttp) serves the media lists that FORWARD/BEHIND_MEDIA_FILES_LIST
 * name ({"file_list":[{"path","size","duration","time"}]}, rear files have REAR in their path)
 * and the files. Only the JDK and Gson are used.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JieliCameraServer {
    private static final Gson GSON = new Gson();

    /** every command, "OPERATION TOPIC {params}", in arrival order */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    /** settings by topic (VIDEO_MIC -> {status=1}, ...) */
    public final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();
    /** files on the card: path -> bytes */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    public volatile boolean recording, talking;
    public volatile String ssid = "JIELI-STANDIN", password = "12345678";
    /** open live streams: "front" / "rear" */
    public final List<String> streams = Collections.synchronizedList(new ArrayList<>());

    private ServerSocket server;
    private com.sun.net.httpserver.HttpServer http;

    /** Starts the file server on 127.0.0.1 (a free port); returns the port (the "jieli.http.port" setting). */
    public int startHttp() throws IOException {
        http = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            commands.add("HTTP " + path);
            byte[] body;
            if (path.equals("/media_front.json") || path.equals("/media_rear.json")) {
                List<Map<String, Object>> list = new ArrayList<>();
                synchronized (files) {
                    for (Map.Entry<String, byte[]> e : files.entrySet()) {
                        if (e.getKey().toUpperCase().contains("REAR") != path.contains("rear")) continue;
                        Map<String, Object> f = new LinkedHashMap<>();
                        f.put("path", e.getKey()); f.put("size", e.getValue().length); f.put("duration", 60);
                        f.put("time", "202401011200" + String.format("%02d", list.size()));
                        list.add(f);
                    }
                }
                body = GSON.toJson(Collections.singletonMap("file_list", list)).getBytes(StandardCharsets.UTF_8);
            } else {
                body = files.get(path);
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        http.start();
        return http.getAddress().getPort();
    }
    private final List<PrintWriter> clients = Collections.synchronizedList(new ArrayList<>());

    public JieliCameraServer() {
        defaults();
    }

    private void defaults() {
        settings.clear();
        settings.put("VIDEO_MIC", params("status", "1"));
        settings.put("VIDEO_DATE", params("status", "1"));
        settings.put("VIDEO_PAR_CAR", params("status", "0"));
        settings.put("BOARD_VOICE", params("status", "1"));
        settings.put("GRA_SEN", params("level", "1"));
        settings.put("VIDEO_LOOP", params("cyc", "1"));
        settings.put("PHOTO_QUALITY", params("qua", "2"));
        settings.put("VIDEO_PARAM", params("w", "1280", "h", "720", "fps", "30"));
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Listens on 127.0.0.1:port (0 picks a free one); returns the port (the "jieli.ctp.port" setting). */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> serve(s), "jieli-device-client");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "jieli-device");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        try { if (server != null) server.close(); } catch (IOException ignored) { }
        synchronized (clients) {
            for (PrintWriter w : clients) w.close();
            clients.clear();
        }
    }

    /** True while the app holds a control connection. */
    public boolean connected() {
        return !clients.isEmpty();
    }

    /** Waits up to ms for a command that contains part. */
    public boolean await(String part, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            synchronized (commands) {
                for (String c : commands) if (c.contains(part)) return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    private void serve(Socket s) {
        PrintWriter out = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            clients.add(out);
            String line;
            while ((line = in.readLine()) != null) {
                Map<String, Object> cmd = GSON.fromJson(line, new TypeToken<Map<String, Object>>() { }.getType());
                @SuppressWarnings("unchecked")
                Map<String, String> p = cmd.get("params") instanceof Map ? new LinkedHashMap<>((Map<String, String>) cmd.get("params")) : new LinkedHashMap<>();
                String topic = String.valueOf(cmd.get("topic")), op = String.valueOf(cmd.get("operation"));
                commands.add(op + " " + topic + " " + p);
                handle(out, topic, op, p);
            }
        } catch (IOException | RuntimeException ignored) {
            // the app went away
        } finally {
            if (out != null) clients.remove(out);
            try { s.close(); } catch (IOException ignored) { }
        }
    }

    private static void notify(PrintWriter out, String topic, int errorType, Map<String, String> params) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topic", topic);
        m.put("operation", "NOTIFY");
        m.put("errorType", errorType);
        m.put("params", params);
        synchronized (out) {
            out.println(GSON.toJson(m));
        }
    }

    private void handle(PrintWriter out, String topic, String op, Map<String, String> p) {
        boolean put = "PUT".equals(op);
        switch (topic) {
            case "APP_ACCESS":
                if (!"1".equals(p.get("status"))) return;  // the app went to the background
                notify(out, topic, 0, params("status", "1", "uuid", "standin-jieli-01", "net_mode", "1", "video_type", "1", "rear", "1"));
                notify(out, "SD_STATUS", 0, params("online", "1"));
                notify(out, "VIDEO_CTRL", 0, params("status", recording ? "1" : "0"));
                for (Map.Entry<String, Map<String, String>> e : settings.entrySet()) notify(out, e.getKey(), 0, e.getValue());
                return;
            case "VIDEO_CTRL":
                if (put) recording = "1".equals(p.get("status"));
                notify(out, topic, 0, params("status", recording ? "1" : "0"));
                return;
            case "PHOTO_CTRL": {
                String path = "/DCIM/1/IMG_" + String.format("%04d", files.size() + 1) + ".JPG";
                files.put(path, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
                notify(out, topic, 0, params("desc", path));
                return;
            }
            case "RT_TALK_CTL":
                if (put) talking = "1".equals(p.get("status"));
                notify(out, topic, 0, params("status", talking ? "1" : "0"));
                return;
            case "OPEN_RT_STREAM": case "OPEN_PULL_RT_STREAM": case "CLOSE_RT_STREAM": case "CLOSE_PULL_RT_STREAM": {
                String which = topic.contains("PULL") ? "rear" : "front";
                streams.remove(which);
                if (topic.startsWith("OPEN")) streams.add(which);
                p.put("status", "1");
                notify(out, topic, 0, p);
                return;
            }
            case "FORWARD_MEDIA_FILES_LIST": case "BEHIND_MEDIA_FILES_LIST":
                notify(out, topic, 0, params("type", "1", "path", topic.startsWith("FORWARD") ? "/media_front.json" : "/media_rear.json"));
                return;
            case "FORMAT_TF":
                files.clear();
                notify(out, topic, 0, params());
                return;
            case "SYSTEM_DEFAULT":
                defaults();
                notify(out, topic, 0, params());
                return;
            case "AP_SSID_INFO":
                if (put && p.containsKey("ssid")) ssid = p.get("ssid");
                if (put && p.containsKey("pwd")) password = p.get("pwd");
                notify(out, topic, 0, params("ssid", ssid, "pwd", password));
                return;
            case "FILES_DELETE":
                notify(out, topic, files.remove(p.get("path")) != null ? 0 : 1, p);
                return;
            default:
                if (put) settings.computeIfAbsent(topic, k -> new LinkedHashMap<>()).putAll(p);
                notify(out, topic, 0, settings.getOrDefault(topic, params()));
        }
    }
}
