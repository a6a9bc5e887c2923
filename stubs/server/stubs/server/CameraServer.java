/*
 * Stand-in for a dashcam on its own Wi-Fi, for tests and local runs: one camera of one family on
 * 127.0.0.1 (the app reaches it through the "dashcam.host" setting, e.g. "127.0.0.1:18081").
 * It is not a real camera: it keeps its state (settings, recording, files) in memory and answers
 * the HTTP commands of its family only, so the app's chip detection tells the families apart:
 *  - NOVATEK: GET /?custom=1&cmd=N[&par=V][&str=S], XML replies <Function><Cmd/><Status/>...
 *  - MSTAR:   GET /cgi-bin/Config.cgi?action=get|set|dir|reardir|del&property=..[&value=..],
 *             text replies "0\nOK\n" then "Key=Value" lines; dir lists in XML.
 *  - HISI:    GET /cgi-bin/hisnet/<name>.cgi?&-key=value, replies var key="value"; lines.
 *  - YIZHI:   GET /app/<name>?..., JSON {"result":0,"info":...} (Yizhi and the recorder library).
 * Firmware: Novatek takes a multipart POST to "/" ("/<name>?del=1" removes it), MStar a multipart
 * POST to /cgi-bin/FWupload.cgi; the file lands on the card.
 * Every family serves its files at /<path> with HTTP Range. A notify socket (TCP) can be opened
 * with startNotify(port); notify(line) sends one line to the connected app.
 * Only the JDK HttpServer and Gson are used.
 */
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class CameraServer {
    public enum Family { NOVATEK, MSTAR, HISI, YIZHI }

    private static final Gson GSON = new Gson();

    public final Family family;
    /** every request, "path?query", in arrival order */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** settings: Novatek cmd -> par, MStar property -> value, Hisi key -> value, Yizhi param -> value */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** files on the card: camera path ("/DCIM/Movie/a.MP4", "/SD/Normal/F/a.MP4", ...) -> bytes */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    public volatile boolean recording;
    public volatile String ssid = "CAM-STANDIN", password = "12345678", version = "V1.0.0";

    /** the options of the list parameters (Yizhi names, Hisi types), the first the current one; any other is a switch */
    private static final Map<String, String[]> OPTIONS = Map.of(
            "rec_resolution", new String[]{"1080P", "720P"}, "rec_split_duration", new String[]{"1MIN", "3MIN", "5MIN"},
            "gsr_sensitivity", new String[]{"OFF", "LOW", "HIGH"}, "MEDIAMODE", new String[]{"1080P30", "720P30"},
            "Rec_Split_Time", new String[]{"1MIN", "3MIN", "5MIN"}, "GSR_SENSITIVITY", new String[]{"OFF", "LOW", "HIGH"},
            "ENC_PAYLOAD_TYPE", new String[]{"H264", "H265"}, "ANTIFLICKER", new String[]{"50", "60"});

    private HttpServer http;
    private ServerSocket notifyServer;
    private volatile PrintWriter notifyOut;

    public CameraServer(Family family) {
        this.family = family;
        if (family == Family.NOVATEK) {  // the menu's current values: front lens, first resolution
            settings.put("3028", "0");
            settings.put("2002", "0");
        } else if (family == Family.MSTAR) {
            settings.put("Camera.Menu.FWversion", version);
        }
    }

    /** Starts on 127.0.0.1:port (0 picks a free port); returns the "host:port" for dashcam.host. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return host();
    }

    public String host() { return "127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        if (http != null) http.stop(0);
        try { if (notifyServer != null) notifyServer.close(); } catch (IOException ignored) { }
    }

    /** Listens for the app's notify connection on 127.0.0.1:port. */
    public void startNotify(int port) throws IOException {
        notifyServer = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!notifyServer.isClosed()) {
                try {
                    Socket s = notifyServer.accept();
                    notifyOut = new PrintWriter(s.getOutputStream(), true);
                } catch (IOException e) {
                    return;
                }
            }
        }, "camera-notify");
        t.setDaemon(true);
        t.start();
    }

    public boolean notifyConnected() { return notifyOut != null; }

    /** Sends one line to the connected app; false when none is connected. */
    public boolean notify(String line) {
        PrintWriter out = notifyOut;
        if (out == null) return false;
        out.print(line + "\n");
        out.flush();
        return true;
    }

    /** Waits up to ms for a request that contains part; true when it came. */
    public boolean await(String part, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            synchronized (requests) {
                for (String r : requests) if (r.contains(part)) return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            requests.add(raw == null ? path : path + "?" + URLDecoder.decode(raw, StandardCharsets.UTF_8));
            Map<String, String> q = query(raw);
            if (family == Family.NOVATEK && (q.containsKey("del") || "POST".equals(ex.getRequestMethod()))) {
                // firmware on the card's root: "/<name>?del=1" removes it, a multipart POST to "/" stores it
                boolean ok = q.containsKey("del") ? files.remove(path) != null : upload(ex);
                send(ex, 200, fn("upload", ok ? 0 : -1, null));
                return;
            }
            if (family == Family.MSTAR && "POST".equals(ex.getRequestMethod()) && path.equals("/cgi-bin/FWupload.cgi")) {
                send(ex, 200, upload(ex) ? "0\nOK\n" : "709\n?\n");   // firmware, in update mode
                return;
            }
            if (files.containsKey(path)) {
                sendFile(ex, files.get(path));
                return;
            }
            String reply = null;
            switch (family) {
                case NOVATEK: if ("/".equals(path) && "1".equals(q.get("custom"))) reply = novatek(q); break;
                case MSTAR: if (path.equals("/cgi-bin/Config.cgi")) reply = mstar(q); else if (path.equals("/cammenu.xml")) reply = mstarMenu(); break;
                case HISI: if (path.startsWith("/cgi-bin/hisnet/")) reply = hisi(path.substring(16).replace(".cgi", ""), q); break;
                case YIZHI: if (path.startsWith("/app/")) reply = yizhi(ex, path.substring(5), q); break;
            }
            if (reply == null) {
                send(ex, 404, "not found");
            } else if (!reply.isEmpty() || ex.getResponseCode() < 0) {
                send(ex, 200, reply);
            }
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Stores the file of a multipart POST under "/<its name>"; false when none was sent. */
    private boolean upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int name = text.indexOf("filename=\""), start = text.indexOf("\r\n\r\n", Math.max(name, 0));
        int end = text.lastIndexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9));
        if (name < 0 || start < 0 || end < start) return false;
        String fileName = text.substring(name + 10, text.indexOf('"', name + 10));
        files.put("/" + fileName, java.util.Arrays.copyOfRange(body, start + 4, end));
        return true;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static void sendFile(HttpExchange ex, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = data.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] p = range.substring(6).split("-", -1);
            if (!p[0].isEmpty()) from = Integer.parseInt(p[0].trim());
            if (p.length > 1 && !p[1].isEmpty()) to = Math.min(to, Integer.parseInt(p[1].trim()));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
        try (OutputStream os = ex.getResponseBody()) { os.write(data, from, to - from + 1); }
    }

    // ---- Novatek ----

    private static String fn(String cmd, int status, String extra) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n" + (extra == null ? "" : extra + "\n") + "</Function>";
    }

    private String novatek(Map<String, String> q) {
        String cmd = q.getOrDefault("cmd", "");
        String par = q.get("par"), str = q.get("str");
        switch (cmd) {
            case "2001": recording = "1".equals(par); return fn(cmd, 0, null);
            case "2016": return fn(cmd, 0, "<Value>" + (recording ? 12 : 0) + "</Value>");
            case "2019": return fn(cmd, 0, "<MovieLiveViewLink>rtsp://127.0.0.1/xxx.mov</MovieLiveViewLink>"
                    + "<PhotoLiveViewLink>http://127.0.0.1:8192</PhotoLiveViewLink>");
            case "1001": case "2017":  // a photo (while recording) lands on the card
                files.put("/DCIM/Photo/SNAP" + files.size() + ".JPG", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
                return fn(cmd, 0, null);
            case "3031": {  // the menu: picture-in-picture (3028) and movie resolution (2002), two options each
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
                String[][] menu = {{"3028", "PIP", "FRONT", "REAR"}, {"2002", "MOVIE_SIZE", "1080P", "720P"}};
                for (String[] m : menu) {
                    b.append("<Item><Cmd>").append(m[0]).append("</Cmd><Name>").append(m[1]).append("</Name><MenuList>");
                    for (int i = 2; i < m.length; i++) b.append("<Option><Index>").append(i - 2).append("</Index><Id>").append(m[i]).append("</Id></Option>");
                    b.append("</MenuList></Item>\n");
                }
                return b.append("</LIST>").toString();
            }
            case "3003": ssid = str; return fn(cmd, 0, null);
            case "3004": password = str; return fn(cmd, 0, null);
            case "3010": files.clear(); return fn(cmd, 0, null);
            case "3011": settings.clear(); return fn(cmd, 0, null);
            case "3012": return fn(cmd, 0, "<String>" + version + "</String>");
            case "3014": {
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n");
                for (Map.Entry<String, String> e : settings.entrySet()) {
                    b.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue()).append("</Status>\n");
                }
                b.append("<Cmd>2001</Cmd>\n<Status>").append(recording ? 1 : 0).append("</Status>\n");
                return b.append("</Function>").toString();
            }
            case "3015": {
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
                synchronized (files) {
                    for (Map.Entry<String, byte[]> e : files.entrySet()) {
                        String p = e.getKey();
                        b.append("<ALLFile><File>\n<NAME>").append(p.substring(p.lastIndexOf('/') + 1)).append("</NAME>\n<FPATH>A:")
                                .append(p.replace('/', '\\')).append("</FPATH>\n<SIZE>").append(e.getValue().length)
                                .append("</SIZE>\n<TIMECODE>0</TIMECODE>\n<TIME>2024/01/01 12:00:00</TIME>\n<ATTR>32</ATTR></File>\n</ALLFile>\n");
                    }
                }
                return b.append("</LIST>").toString();
            }
            case "3019": return fn(cmd, 0, "<Value>5</Value>");
            case "3024": return fn(cmd, 0, "<Value>1</Value>");
            case "3029": return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n<SSID>" + ssid + "</SSID>\n<PASSPHRASE>"
                    + password + "</PASSPHRASE>\n</LIST>";
            case "4003": {
                String p = str == null ? "" : str.replaceFirst("^A:", "").replace('\\', '/');
                return fn(cmd, files.remove(p) != null ? 0 : -1, null);
            }
            default:
                if (par != null) settings.put(cmd, par);
                else if (str != null) settings.put(cmd, str);
                return fn(cmd, 0, null);
        }
    }

    // ---- MStar ----

    /** The camera's menu: the app finds each setting by its place in this list. */
    private static final String[][] MSTAR_MENU = {
            {"Videores", "1080P30", "720P30"}, {"Imageres", "5M", "3M"}, {"VideoClipTime", "1MIN", "3MIN"},
            {"Flicker", "50Hz", "60Hz"}, {"Exposure", "AUTO"}, {"AWB", "AUTO", "Daylight"}, {"Contrast", "0"},
            {"MTD", "OFF", "LOW"}, {"Sharpness", "0"}, {"EV", "EVN1", "EV0", "EVP1"}, {"ISO", "AUTO"},
            {"GSensor", "OFF", "LOW", "HIGH"}, {"SD0", "format"}, {"ParkingMonitor", "ENABLE", "DISABLE"},
            {"PowerOnGsensor", "OFF", "ON"}, {"Timelapse", "OFF"}, {"LCDPower", "ON"}, {"Language", "EN"},
            {"TimeStamp", "ON", "OFF"}, {"SoundRecord", "ON", "OFF"}, {"Volume", "5"}, {"FactoryReset", "Camera"},
            {"FWversion", "-"}, {"VoiceSwitch", "ON", "OFF"}, {"SentinelMode", "ON", "OFF"}};
    /** the key the status (Camera.Menu.*) names a menu's value by, where it is not the menu's id */
    private static final Map<String, String> MSTAR_STATUS = Map.of("Videores", "VideoRes", "Imageres", "ImageRes",
            "VideoClipTime", "LoopingVideo", "PowerOnGsensor", "PowerOnGSensor", "TimeStamp", "DateLogoStamp");

    private static String mstarMenu() {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<camera>\n");
        for (String[] m : MSTAR_MENU) {
            b.append("<menu id=\"").append(m[0]).append("\" title=\"").append(m[0]).append("\">");
            for (int i = 1; i < m.length; i++) b.append("<item id=\"").append(m[i]).append("\"/>");
            b.append("</menu>\n");
        }
        return b.append("</camera>").toString();
    }

    private String mstar(Map<String, String> q) {
        String action = q.getOrDefault("action", ""), property = q.getOrDefault("property", "");
        switch (action) {
            case "get": {
                StringBuilder b = new StringBuilder("0\nOK\n");
                if (property.equals("Camera.Preview.MJPEG.status.record")) {
                    return b.append(property).append('=').append(recording ? "Recording" : "Standby").append('\n').toString();
                }
                if (property.equals("Camera.Menu.SD0")) settings.putIfAbsent(property, "READY");
                // each menu of choices reports what was set, else its first option (one-item menus are commands or
                // fixed); in the menu's order, as the app takes the first "GSensor=" and "PowerOnGSensor=" holds one too
                for (String[] m : MSTAR_MENU) {
                    String key = "Camera.Menu." + MSTAR_STATUS.getOrDefault(m[0], m[0]);
                    if (m.length > 2 && key.startsWith(property.replace("*", ""))) b.append(key).append('=').append(settings.getOrDefault(m[0], m[1])).append('\n');
                }
                for (Map.Entry<String, String> e : settings.entrySet()) {
                    if (e.getKey().startsWith(property.replace("*", ""))) b.append(e.getKey()).append('=').append(e.getValue()).append('\n');
                }
                return b.toString();
            }
            case "set": {
                String value = q.getOrDefault("value", "");
                if (property.equals("Video") && value.equals("capture")) files.put("/SD/Photo/SNAP" + files.size() + ".JPG", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
                else if (property.equals("Video")) recording = value.equals("record") ? !recording : recording;
                else if (property.equals("SD0") && value.equals("format")) files.clear();
                else if (property.equals("FactoryReset")) settings.clear();
                else if (property.equals("Net.WIFI_AP.SSID")) ssid = value;
                else if (property.equals("Net.WIFI_AP.CryptoKey")) password = value;
                else settings.put(property, value);
                return "0\nOK\n";
            }
            case "del": return files.remove("/" + property.replace('$', '/').replaceFirst("^/+", "")) != null ? "0\nOK\n" : "709\n?\n";
            case "dir": case "reardir": {
                String folder = "/SD/" + property + "/";
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DCIM>\n");
                int n = 0;
                synchronized (files) {
                    for (Map.Entry<String, byte[]> e : files.entrySet()) {
                        // the rear lens' files lie in a "Rear" folder: reardir lists them, dir the front ones
                        if (!e.getKey().startsWith(folder) || e.getKey().contains("/Rear/") != action.equals("reardir")) continue;
                        n++;
                        b.append("<file>\n<name>").append(e.getKey()).append("</name>\n<format>")
                                .append(e.getKey().toUpperCase().endsWith(".JPG") ? "jpeg" : "avi").append("</format>\n<size>")
                                .append(e.getValue().length).append("</size>\n<attr>RW</attr>\n<time>").append(String.format("2024-01-01 12:%02d:00", n % 60)).append("</time>\n</file>\n");
                    }
                }
                return b.append("<amount>").append(n).append("</amount>\n</DCIM>").toString();
            }
            default: return "709\n?\n";
        }
    }

    // ---- Hisi ----

    private String hisi(String name, Map<String, String> q) {
        Map<String, String> args = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : q.entrySet()) if (e.getKey().startsWith("-")) args.put(e.getKey().substring(1), e.getValue());
        switch (name) {  // parameters are kept by their type; counts, card and lenses come from the state
            case "setcamparam": case "setcommparam": settings.put(args.getOrDefault("type", ""), args.getOrDefault("value", "")); return "Success";
            case "getcamparam": case "getcommparam": {
                String[] options = OPTIONS.get(args.getOrDefault("type", ""));
                return "var value=\"" + settings.getOrDefault(args.getOrDefault("type", ""), options == null ? "0" : options[0]) + "\";\n";
            }
            case "getcamparamcapability": case "getcommparamcapability": {  // a list's options; a switch has none
                String[] options = OPTIONS.get(args.getOrDefault("type", ""));
                return options == null ? "" : "var capability=\"" + String.join(",", options) + "\";\n";
            }
            case "getfilecount": return "var count=\"" + files.size() + "\";\n";
            case "getsdstatus": return "var sdstatus=\"1\";\nvar sdfreespace=\"1000\";\nvar sdtotalspace=\"30000\";\n";
            case "getcamnum": return "var camnum=\"2\";\n";
            case "getpreviewcamid": return "var previewcamid=\"" + settings.getOrDefault("previewcamid", "0") + "\";\n";
            case "getcamchnl": settings.put("previewcamid", args.getOrDefault("camid", "0")); return "var camchnl=\"" + args.getOrDefault("camid", "0") + "\";\n";
            default:
                if (name.equals("workmodecmd") && "trigger".equals(args.get("cmd")))
                    files.put("/sd/photo/SNAP" + files.size() + ".JPG", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        if (name.startsWith("set") || name.equals("sdcommand") || name.equals("reset") || name.equals("register")
                || name.equals("client") || name.equals("deletefile") || name.equals("workmodecmd") || name.equals("triggerrecord")) {
            if (name.equals("setwifi")) {
                if (args.containsKey("wifissid")) ssid = args.get("wifissid");
                if (args.containsKey("wifikey")) password = args.get("wifikey");
            }
            if (name.equals("deletefile")) files.remove("/" + args.getOrDefault("name", "").replaceFirst("^/+", ""));
            if (name.equals("sdcommand")) { files.clear(); return "var sdstatus=\"1\";\n"; }
            if (name.equals("reset")) settings.clear();
            if (name.equals("workmodecmd")) recording = "start".equals(args.get("cmd")) ? true : "stop".equals(args.get("cmd")) ? false : recording;
            settings.putAll(args);
            return "Success";
        }
        StringBuilder b = new StringBuilder();
        if (name.equals("getdeviceattr")) {
            b.append("var name=\"").append(ssid).append("\";\nvar type=\"standin_car\";\nvar model=\"HISI\";\nvar softversion=\"")
                    .append(version).append("\";\n");
        } else if (name.equals("getwifi")) {
            b.append("var wifissid=\"").append(ssid).append("\";\nvar wifikey=\"").append(password).append("\";\n");
        } else if (name.equals("getdirfilelist") || name.equals("getfilelist")) {
            String dir = args.getOrDefault("dir", "");
            StringBuilder l = new StringBuilder();
            synchronized (files) {
                for (String p : files.keySet()) if (p.contains("/" + dir + "/") || dir.isEmpty()) l.append(p.substring(1)).append(';');
            }
            return l.toString();
        } else if (name.equals("getrecordstatus") || name.equals("getworkstate")) {
            b.append("var recordstatus=\"").append(recording ? 1 : 0).append("\";\n");
        }
        for (Map.Entry<String, String> e : settings.entrySet()) b.append("var ").append(e.getKey()).append("=\"").append(e.getValue()).append("\";\n");
        return b.toString();
    }

    // ---- Yizhi and the recorder library ----

    /** Yizhi capability digits (the 7th: 1 = the camera needs playback mode for its files) */
    public volatile String capability = "0000001";
    /** Yizhi/recorder lenses (camnum of getdeviceattr) */
    public volatile int camnum = 1;
    /** The notify port that getmediainfo names (0: none). */
    public volatile int notifyPort;

    private static String ok(Object info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", 0);
        m.put("info", info);
        return GSON.toJson(m);
    }

    private String yizhi(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        switch (name) {
            case "getdeviceattr": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uuid", "standin-0001"); m.put("softver", version); m.put("hwver", "HW1"); m.put("otaver", version);
                m.put("ssid", ssid); m.put("bssid", "02:00:00:00:00:01"); m.put("camnum", camnum); m.put("curcamid", Integer.parseInt(settings.getOrDefault("switchcam", "0")));
                return ok(m);
            }
            case "getproductinfo": return ok(Collections.singletonMap("model", "STANDIN"));
            // capability flags, one digit each; the 7th: 1 = playback mode needed
            case "capability": return ok(Collections.singletonMap("value", capability));
            case "camerafunc": return ok(Collections.singletonMap("func", "photo:1"));  // it takes photos
            case "getmediainfo": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("rtsp", "rtsp://127.0.0.1/live"); m.put("transport", "tcp"); m.put("port", notifyPort);
                return ok(m);
            }
            case "getsdinfo": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("status", 0); m.put("free", 1000); m.put("total", 30000);
                return ok(m);
            }
            case "getparamvalue": {
                List<Map<String, Object>> l = new ArrayList<>();
                String p = q.getOrDefault("param", "all");
                if (p.equals("rec")) settings.put("rec", recording ? "1" : "0");
                else if (!p.equals("all")) settings.putIfAbsent(p, "0");  // every parameter starts at 0
                for (Map.Entry<String, String> e : settings.entrySet()) {
                    if (!p.equals("all") && !p.equals(e.getKey())) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("name", e.getKey()); m.put("value", Integer.parseInt(e.getValue()));
                    l.add(m);
                }
                // one parameter: its {name,value}; "all": the list of them
                if (!p.equals("all")) return ok(l.get(0));
                return ok(l);
            }
            case "getparamitems": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (String key : settings.keySet()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    String[] items = OPTIONS.getOrDefault(key, new String[]{"off", "on"});
                    m.put("name", key); m.put("items", items); m.put("index", java.util.stream.IntStream.range(0, items.length).toArray());
                    l.add(m);
                }
                return ok(l);
            }
            case "setparamvalue": {
                String p = q.get("param"), v = q.get("value");
                if ("rec".equals(p)) recording = "1".equals(v);
                else if (p != null && v != null) settings.put(p, v);
                return ok("set success");
            }
            case "getfilelist": {
                String folder = q.getOrDefault("folder", "loop");
                List<Map<String, Object>> fl = new ArrayList<>();
                synchronized (files) {
                    for (Map.Entry<String, byte[]> e : files.entrySet()) {
                        if (!e.getKey().contains("/" + folder + "/")) continue;
                        Map<String, Object> f = new LinkedHashMap<>();
                        f.put("name", e.getKey()); f.put("createtime", 1704110400L + fl.size() * 60L); f.put("size", e.getValue().length);
                        f.put("type", e.getKey().toUpperCase().endsWith(".JPG") ? 1 : 2); f.put("duration", 60);
                        fl.add(f);
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("folder", folder); m.put("count", fl.size()); m.put("files", fl);
                return ok(Collections.singletonList(m));
            }
            case "getthumbnail": {
                byte[] f = files.get(q.getOrDefault("file", ""));
                if (f == null) return null;
                sendFile(ex, f);
                return "";
            }
            case "deletefile": return files.remove(q.getOrDefault("file", "")) != null ? ok("delete success") : "{\"result\":-1,\"info\":\"no file\"}";
            case "setwifi":
                if (q.containsKey("wifissid")) ssid = q.get("wifissid");
                if (q.containsKey("wifipwd")) password = q.get("wifipwd");
                return ok("set success");
            case "sdformat": files.clear(); return ok("set success");
            case "reset": settings.clear(); return ok("set success");
            case "snapshot": files.put("/photo/SNAP" + files.size() + ".JPG", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
                return ok("set success");
            default: return ok("set success");  // enterrecorder, exitrecorder, playback, wifireboot, ...
        }
    }
}
