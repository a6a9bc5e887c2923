/*
 * Stand-in for a GeneralPlus dashcam on this machine, for tests: the camera side of the command
 * connection that the GeneralPlus SDK stand-in (generalplus.com.GPCamLib.CamWrapper) opens.
 * Commands come as lines "index mode id hexdata", replies go back as "index 2 mode id hexdata".
 * It keeps its state in memory (mode, recording, the menu settings by id, the files on its card)
 * and answers: mode 0 (0 set mode, 1 status: 16 bytes [0] mode, [1] bit 0 recording, [2] bit 7
 * RTSP stream, [15] card 1 = ready; 2 the menu file; 3 PIP; 4 restart stream), mode 1 (record
 * toggles recording), mode 2 (capture adds a photo), mode 3 (1 file list "name|size|time" lines,
 * 2 thumbnail, 3 file data, 5 delete by index), mode 4 (0 get a setting: id + value, 1 set a
 * setting: id + value; 0x0300/0x0301 Wi-Fi name/password as text, 0x0207 formats the card,
 * 0x0208 resets the settings), mode 255 (vendor: taken). A command on a file it does not have is
 * answered with the error "no file" (0xFFF3).
 * Only the JDK is used.
 */
package stubs.server;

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

public final class GpCameraServer {
    /** every command, "mode id hexdata", in arrival order */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    /** menu settings: id -> value (one byte, or text for the Wi-Fi ones) */
    public final Map<Integer, byte[]> settings = new ConcurrentHashMap<>();
    /** files on the card: name -> bytes */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    public volatile int mode;
    public volatile boolean recording;

    private ServerSocket server;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());

    public GpCameraServer() {
        defaults();
        settings.put(0x0300, "GPCAM".getBytes(StandardCharsets.UTF_8));
        settings.put(0x0301, "12345678".getBytes(StandardCharsets.UTF_8));
    }

    private void defaults() {
        settings.put(0x0006, new byte[]{1});  // record audio on
        settings.put(0x0000, new byte[]{0});  // video resolution
    }

    /** The camera's menu file (the SDK saves it as Menu.xml), with the current values. */
    public String menu() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Menu>\n<Category name=\"Record\">\n"
                + "<Setting id=\"0x0000\" name=\"Resolution\" type=\"0x02\" reflash=\"0x00\" default=\"" + hexValue(0x0000) + "\">\n"
                + "<Value id=\"0x00\" name=\"1080P\"/>\n<Value id=\"0x01\" name=\"720P\"/>\n</Setting>\n"
                + "<Setting id=\"0x0006\" name=\"Record Audio\" type=\"0x01\" reflash=\"0x00\" default=\"" + hexValue(0x0006) + "\">\n"
                + "<Value id=\"0x00\" name=\"Off\"/>\n<Value id=\"0x01\" name=\"On\"/>\n</Setting>\n</Category>\n"
                + "<Category name=\"System\">\n"
                + "<Setting id=\"0x0207\" name=\"Format\" type=\"0x03\" reflash=\"0x00\" default=\"0x00\"/>\n"
                + "<Setting id=\"0x0208\" name=\"Default Setting\" type=\"0x03\" reflash=\"0x00\" default=\"0x00\"/>\n"
                + "<Setting id=\"0x0300\" name=\"WifiName\" type=\"0x03\" reflash=\"0x00\" default=\"" + text(0x0300) + "\"/>\n"
                + "<Setting id=\"0x0301\" name=\"Password\" type=\"0x03\" reflash=\"0x00\" default=\"" + text(0x0301) + "\"/>\n"
                + "</Category>\n</Menu>\n";
    }

    private String hexValue(int id) {
        return String.format("0x%02X", settings.getOrDefault(id, new byte[]{0})[0] & 0xff);
    }

    /** A text setting (the Wi-Fi name or password). */
    public String text(int id) {
        return new String(settings.getOrDefault(id, new byte[0]), StandardCharsets.UTF_8);
    }

    /** Listens on 127.0.0.1:port (0 picks a free one); returns the port (the "gp.cmd.port" setting). */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    clients.add(s);
                    Thread c = new Thread(() -> serve(s), "gp-camera-client");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "gp-camera");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void stop() {
        try { if (server != null) server.close(); } catch (IOException ignored) { }
        synchronized (clients) {
            for (Socket s : clients) try { s.close(); } catch (IOException ignored) { }
            clients.clear();
        }
    }

    private static String hex(byte[] data) {
        StringBuilder b = new StringBuilder();
        for (byte x : data) b.append(String.format("%02x", x & 0xff));
        return b.toString();
    }

    private static byte[] unhex(String text) {
        byte[] b = new byte[text.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static int le(byte[] d) {
        return d.length < 4 ? 0 : (d[0] & 0xff) | (d[1] & 0xff) << 8 | (d[2] & 0xff) << 16 | (d[3] & 0xff) << 24;
    }

    private void serve(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split(" ", -1);
                int index = Integer.parseInt(f[0]), m = Integer.parseInt(f[1]), id = Integer.parseInt(f[2]);
                byte[] data = unhex(f.length > 3 ? f[3] : "");
                commands.add(m + " " + id + " " + hex(data));
                byte[] reply = handle(m, id, data);
                synchronized (out) {
                    out.println(index + " " + (reply == null ? 3 : 2) + " " + m + " " + id + " " + hex(reply == null ? new byte[]{(byte) 0xF3, (byte) 0xFF} : reply));
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // the app went away
        } finally {
            clients.remove(s);
        }
    }

    private byte[] handle(int m, int id, byte[] data) {
        switch (m) {
            case 0:
                switch (id) {
                    case 0: mode = data.length > 0 ? data[0] : 0; return new byte[0];
                    case 1: {
                        byte[] st = new byte[16];
                        st[0] = (byte) mode;
                        st[1] = (byte) (recording ? 1 : 0);
                        st[2] = (byte) 0x80;
                        st[15] = 1;
                        return st;
                    }
                    case 2: return menu().getBytes(StandardCharsets.UTF_8);
                    default: return new byte[0];
                }
            case 1:
                recording = !recording;
                return new byte[0];
            case 2: {
                String name = String.format("PICT%04d.jpg", files.size() + 1);
                files.put(name, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
                return new byte[0];
            }
            case 3: {
                List<String> names;
                synchronized (files) {
                    names = new ArrayList<>(files.keySet());
                }
                if (id == 1) {
                    StringBuilder b = new StringBuilder();
                    for (String n : names) b.append(n).append('|').append(files.get(n).length).append("|20240101120000\n");
                    return b.toString().getBytes(StandardCharsets.UTF_8);
                }
                int i = le(data);
                if (i < 0 || i >= names.size()) return null;
                if (id == 5) { files.remove(names.get(i)); return new byte[0]; }
                return files.get(names.get(i));
            }
            case 4: {
                int setting = le(data);
                if (id == 1) {
                    byte[] value = java.util.Arrays.copyOfRange(data, 4, data.length);
                    if (setting == 0x0207) files.clear();
                    else if (setting == 0x0208) defaults();
                    else settings.put(setting, value);
                    return new byte[0];
                }
                byte[] value = settings.getOrDefault(setting, new byte[]{0});
                byte[] r = java.util.Arrays.copyOf(data, 4 + value.length);
                System.arraycopy(value, 0, r, 4, value.length);
                return r;
            }
            default:
                return new byte[0];
        }
    }
}
