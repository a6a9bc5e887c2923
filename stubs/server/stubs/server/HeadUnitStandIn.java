/*
 * Stand-in for the vehicle head unit (a device that can't be had here): a plain socket peer on
 * this machine that speaks the link's framing, for tests of the phone side (net.fennora.sytaren).
 * <ul>
 * <li>Discovery: listens on TCP {@code headunit.discoveryPort} (default 10930) and answers the
 * phone's 0x70000010 {"phoneType","packageName"} with 0x70000011 {"status":"true"}.</li>
 * <li>mDNS: announces the service _FennoRa._tcp.local. (JmDNS) at the discovery port ({@link #advertise}).</li>
 * <li>Control: connects to the phone's 10922 ({@code phone.host}, default 127.0.0.1), opens the
 * control pipe (bare header 0x10000, phone acks 0x10001), sends C2P commands (CLIENT_INFO 0x10010
 * first) and reads the phone's replies (cmd + 1, or 0x800000xx errors).</li>
 * <li>Reverse: opens the second pipe (0x20000 → 0x20001), keeps every P2C frame the phone sends and
 * acks each with cmd + 1, except the one-way streams.</li>
 * <li>Video: asks the phone's 10921 for the stream (8-byte header {short cmd, short len, int
 * token=2015}) and reads length-prefixed frames from 10920.</li>
 * <li>FTP: fetches a firmware package from the phone's OTA FTP server ({@link #ftpFetch}).</li>
 * <li>Web page: the dashcam's recordings, served over HTTP (JDK HttpServer, a free port) at
 * "/record/&lt;name&gt;", as the head unit's page links them for download.</li>
 * </ul>
 * Frame: 16-byte little-endian header {int cmd; int totalLen incl. header; int magic = cmd ^ totalLen;
 * int reserved}, then the payload.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HeadUnitStandIn implements AutoCloseable {

    public static final int CTRL_PIPE = 0x10000;
    public static final int REVERSE_PIPE = 0x20000;
    public static final int CLIENT_INFO = 0x10010;
    public static final int MDNS_REQUEST = 0x70000010;

    /** One frame of the link. */
    public static final class Frame {
        public final int cmd;
        public final byte[] payload;

        public Frame(int cmd, byte[] payload) {
            this.cmd = cmd;
            this.payload = payload == null ? new byte[0] : payload;
        }

        public String text() {
            return new String(payload, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return String.format("0x%08X %s", cmd, text());
        }
    }

    private final String phoneHost;
    private final int phoneCtrlPort;
    private ServerSocket discovery;
    private javax.jmdns.JmDNS mdns;
    private Socket ctrl;
    private Socket reverse;
    private volatile boolean closed;
    private com.sun.net.httpserver.HttpServer web;
    private final java.util.Map<String, byte[]> recordings = new java.util.concurrent.ConcurrentHashMap<>();
    /** What the phone sent on the discovery port, in order. */
    public final List<Frame> discoveryRequests = new CopyOnWriteArrayList<>();
    /** The P2C frames the phone sent on the reverse pipe, in order. */
    public final LinkedBlockingQueue<Frame> p2c = new LinkedBlockingQueue<>();
    /** What the head unit answers (JSON) to a P2C command, by command; others get an empty answer. */
    public final java.util.Map<Integer, String> answers = new java.util.concurrent.ConcurrentHashMap<>();

    public HeadUnitStandIn() {
        this(System.getProperty("phone.host", "127.0.0.1"), Integer.getInteger("phone.ctrlPort", 10922));
    }

    public HeadUnitStandIn(String phoneHost, int phoneCtrlPort) {
        this.phoneHost = phoneHost;
        this.phoneCtrlPort = phoneCtrlPort;
    }

    /** The JSON the head unit sends as CLIENT_INFO: its identity and what it supports. */
    public static String clientInfo(String huid) {
        return "{\"HUID\":\"" + huid + "\",\"HUName\":\"StandIn HU\",\"UUID\":\"" + huid + "-uuid\","
                + "\"PXCVersion\":\"1.0.1\",\"carBrand\":\"standin\",\"carModel\":\"bench\",\"carVersion\":\"1.0\","
                + "\"channel\":\"\",\"flavor\":0,\"transportType\":1,\"productType\":0,\"screenType\":0,"
                + "\"DPI\":160,\"supportScreenMirroring\":true,\"supportScreenTouch\":true,\"supportMic\":false}";
    }

    // ---------------------------------------------------------------- discovery

    /** Listens for the phone's discovery request; answers status "true" when accept is set. */
    public int startDiscovery(int port, boolean accept) throws IOException {
        return startDiscovery(InetAddress.getLoopbackAddress(), port, accept);
    }

    /** As above, on the given address of this machine (port 0: a free port). */
    public int startDiscovery(InetAddress on, int port, boolean accept) throws IOException {
        discovery = new ServerSocket();
        discovery.setReuseAddress(true);
        discovery.bind(new InetSocketAddress(on, port));
        Thread t = new Thread(() -> {
            while (!closed) {
                try (Socket s = discovery.accept()) {
                    s.setSoTimeout(5000);
                    Frame req = readFrame(s.getInputStream());
                    discoveryRequests.add(req);
                    if (req.cmd == MDNS_REQUEST) {
                        writeFrame(s.getOutputStream(), req.cmd + 1,
                                ("{\"status\":\"" + accept + "\"}").getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    if (closed) return;
                }
            }
        }, "hu-discovery");
        t.setDaemon(true);
        t.start();
        return discovery.getLocalPort();
    }

    /**
     * Announces the head unit over mDNS (JmDNS) on the given address as service "FennoRa" of type
     * _FennoRa._tcp.local., at the discovery port, with the TXT keys the phone reads.
     */
    public void advertise(InetAddress on, int port, String packageName, String huid) throws IOException {
        mdns = javax.jmdns.JmDNS.create(on, "hu-standin");
        java.util.Map<String, String> txt = new java.util.HashMap<>();
        txt.put("packagename", packageName);
        txt.put("huid", huid);
        txt.put("ec_name", "StandIn HU");
        mdns.registerService(javax.jmdns.ServiceInfo.create("_FennoRa._tcp.local.", "FennoRa", port, 0, 0, txt));
    }

    // ---------------------------------------------------------------- control link

    /** Opens the control pipe and returns the phone's ack (0x10001 when it takes the car). */
    public Frame openControl() throws IOException {
        return openControl(CTRL_PIPE);
    }

    /** Opens the control pipe of another client kind (e.g. 0x30000, the rear-view mirror unit). */
    public Frame openControl(int pipe) throws IOException {
        ctrl = new Socket();
        ctrl.connect(new InetSocketAddress(phoneHost, phoneCtrlPort), 5000);
        ctrl.setSoTimeout(10000);
        writeFrame(ctrl.getOutputStream(), pipe, null);
        return readFrame(ctrl.getInputStream());
    }

    /** Sends one C2P command on the control pipe and waits for the phone's reply. */
    public synchronized Frame send(int cmd, String json) throws IOException {
        return send(cmd, json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    /** As above, with a binary payload. */
    public synchronized Frame send(int cmd, byte[] payload) throws IOException {
        writeFrame(ctrl.getOutputStream(), cmd, payload);
        return readFrame(ctrl.getInputStream());
    }

    /** Opens the reverse pipe; P2C frames then land in {@link #p2c}, each acked with cmd + 1 (and its {@link #answers} entry). */
    public Frame openReverse() throws IOException {
        reverse = new Socket();
        reverse.connect(new InetSocketAddress(phoneHost, phoneCtrlPort), 5000);
        writeFrame(reverse.getOutputStream(), REVERSE_PIPE, null);
        Frame ack = readFrame(reverse.getInputStream());
        Thread t = new Thread(() -> {
            try {
                InputStream in = reverse.getInputStream();
                OutputStream out = reverse.getOutputStream();
                while (!closed) {
                    Frame f = readFrame(in);
                    p2c.add(f);
                    if (f.cmd % 2 == 0 && !oneWay(f.cmd)) {
                        String answer = answers.get(f.cmd);
                        writeFrame(out, f.cmd + 1, answer == null ? null : answer.getBytes(StandardCharsets.UTF_8));
                    }
                }
            } catch (IOException ignored) {
                // phone closed the pipe
            }
        }, "hu-reverse");
        t.setDaemon(true);
        t.start();
        return ack;
    }

    /** Waits for the next P2C frame of the given command. */
    public Frame awaitP2C(int cmd, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        for (long left = timeoutMs; left > 0; left = end - System.currentTimeMillis()) {
            Frame f = p2c.poll(left, TimeUnit.MILLISECONDS);
            if (f != null && f.cmd == cmd) return f;
        }
        return null;
    }

    static boolean oneWay(int cmd) {
        return (cmd & 0xFF000000) == 0x60000000 || cmd == 0x40010 || cmd == 0x30020 || cmd == 0x30030
                || cmd == 0x30040 || cmd == 0x60000050 || cmd == 0x01090020;
    }

    // ---------------------------------------------------------------- video

    /** Reads one video unit from the data port stream: LE int length, then that many bytes. */
    public static byte[] readVideoUnit(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] l = new byte[4];
        din.readFully(l);
        int len = ByteBuffer.wrap(l).order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] unit = new byte[Math.max(0, len)];
        din.readFully(unit);
        return unit;
    }

    /**
     * One video session with the phone: requests on its control port (8-byte header {short cmd,
     * short body length, int token 2015}, then the body; the reply has the same header) and the
     * frames it pushes on its data port.
     */
    public static final class Video implements AutoCloseable {
        private final String host;
        private final Socket ctrl = new Socket();
        private Socket data;

        public Video(String host, int ctrlPort) throws IOException {
            this.host = host;
            ctrl.connect(new InetSocketAddress(host, ctrlPort), 5000);
            ctrl.setSoTimeout(10000);
        }

        /** The capture request (0x10) for display 0: size, fps, encoder (1 JPEG, 2 H.264), then the HUID as the phone's key encrypted it. */
        public static byte[] configCapture(int width, int height, int fps, int encoder, String encryptedHuid) {
            byte[] huid = encryptedHuid.getBytes(StandardCharsets.UTF_8);
            ByteBuffer b = ByteBuffer.allocate(32 + huid.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putShort((short) width).putShort((short) height).putInt(fps).putInt(encoder).putInt(encoder);
            b.putShort((short) 0).putShort((short) 0).putInt(0);
            b.put(new byte[8]).put(huid);
            return b.array();
        }

        /** Sends one control request and returns the phone's reply (cmd and body). */
        public Frame request(int cmd, byte[] body) throws IOException {
            int n = body == null ? 0 : body.length;
            ByteBuffer h = ByteBuffer.allocate(8 + n).order(ByteOrder.LITTLE_ENDIAN);
            h.putShort((short) cmd).putShort((short) n).putInt(2015);
            if (body != null) h.put(body);
            ctrl.getOutputStream().write(h.array());
            ctrl.getOutputStream().flush();
            DataInputStream in = new DataInputStream(ctrl.getInputStream());
            byte[] head = new byte[8];
            in.readFully(head);
            ByteBuffer r = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            byte[] reply = new byte[r.getShort(2) & 0xFFFF];
            in.readFully(reply);
            return new Frame(r.getShort(0) & 0xFFFF, reply);
        }

        /** Connects to the phone's data port, where it pushes the stream. */
        public void openData(int dataPort) throws IOException {
            data = new Socket();
            data.connect(new InetSocketAddress(host, dataPort), 5000);
        }

        /** Reads the units the phone pushes on the data port until one holds a frame (length 0 = none yet); null after timeoutMs. */
        public byte[] nextFrame(long timeoutMs) throws IOException {
            data.setSoTimeout((int) timeoutMs);
            for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; ) {
                byte[] unit = readVideoUnit(data.getInputStream());
                if (unit.length > 0) return unit;
            }
            return null;
        }

        @Override
        public void close() throws IOException {
            ctrl.close();
            if (data != null) data.close();
        }
    }

    // ---------------------------------------------------------------- framing

    public static void writeFrame(OutputStream out, int cmd, byte[] payload) throws IOException {
        int total = 16 + (payload == null ? 0 : payload.length);
        ByteBuffer h = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        h.putInt(cmd).putInt(total).putInt(cmd ^ total).putInt(0);
        ByteArrayOutputStream b = new ByteArrayOutputStream(total);
        b.write(h.array());
        if (payload != null) b.write(payload);
        out.write(b.toByteArray());
        out.flush();
    }

    public static Frame readFrame(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] head = new byte[16];
        din.readFully(head);
        ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        int cmd = h.getInt(0), total = h.getInt(4), magic = h.getInt(8);
        if ((cmd ^ total) != magic || total < 16) {
            throw new IOException(String.format("bad frame header cmd=0x%08X len=%d magic=0x%08X", cmd, total, magic));
        }
        byte[] payload = new byte[total - 16];
        din.readFully(payload);
        return new Frame(cmd, payload);
    }

    // ---------------------------------------------------------------- FTP (firmware OTA)

    /**
     * Fetches one file from the phone's FTP server as the head unit does for a firmware package:
     * USER/PASS, binary, passive (the data port of the 227 reply, on the control host), RETR.
     * Throws IOException with the server's line when a step is refused (e.g. "530 ..." for a wrong
     * password).
     */
    public static byte[] ftpFetch(String host, int port, String user, String pwd, String name) throws IOException {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(host, port), 5000);
            s.setSoTimeout(10000);
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            ftpReply(in, '2');
            ftpCmd(out, "USER " + user); ftpReply(in, '3');
            ftpCmd(out, "PASS " + pwd); ftpReply(in, '2');
            ftpCmd(out, "TYPE I"); ftpReply(in, '2');
            ftpCmd(out, "PASV");
            String[] p = ftpReply(in, '2').replaceAll(".*\\((.*)\\).*", "$1").split(",");
            try (Socket data = new Socket()) {
                data.connect(new InetSocketAddress(host, Integer.parseInt(p[4].trim()) * 256 + Integer.parseInt(p[5].trim())), 5000);
                data.setSoTimeout(10000);
                ftpCmd(out, "RETR " + name); ftpReply(in, '1');
                byte[] bytes = data.getInputStream().readAllBytes();
                data.close();
                ftpReply(in, '2');
                ftpCmd(out, "QUIT");
                return bytes;
            }
        }
    }

    private static void ftpCmd(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Reads one (possibly multi-line) reply; throws unless its code starts with the expected digit. */
    private static String ftpReply(java.io.BufferedReader in, char expected) throws IOException {
        String line = in.readLine();
        if (line != null && line.length() > 3 && line.charAt(3) == '-') {
            String end = line.substring(0, 3) + " ";
            while (line != null && !line.startsWith(end)) line = in.readLine();
        }
        if (line == null || line.charAt(0) != expected) throw new IOException("FTP: " + line);
        return line;
    }

    // ---------------------------------------------------------------- web page

    /** Serves the recordings put with {@link #putRecording}; returns the page's base URL. */
    public String startWebPage() throws IOException {
        web = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/record/", ex -> {
            byte[] b = recordings.get(ex.getRequestURI().getPath().substring("/record/".length()));
            ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
            if (b != null) ex.getResponseBody().write(b);
            ex.close();
        });
        web.start();
        return "http://127.0.0.1:" + web.getAddress().getPort();
    }

    public void putRecording(String name, byte[] bytes) {
        recordings.put(name, bytes);
    }

    @Override
    public void close() {
        closed = true;
        if (web != null) web.stop(0);
        for (AutoCloseable c : new AutoCloseable[]{mdns, discovery, ctrl, reverse}) {
            try {
                if (c != null) c.close();
            } catch (Exception ignored) {
                // closing anyway
            }
        }
    }
}
