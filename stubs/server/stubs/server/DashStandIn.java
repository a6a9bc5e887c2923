/*
 * Stand-in for the motorcycle dash of the second screen link (com.galrevan.ite), a device that
 * can't be had here. It is not the real dash: it speaks the link as the phone side expects it.
 * <ul>
 * <li>BLE, through Robolectric's Bluetooth shadows: a device named "iTE…" that answers the
 * phone's scan, accepts its GATT connection and offers the service 0000aaa0 (write aaa1, notify
 * aaa2, and aaa9: "names the session UUID first on TCP"). It keeps the JSON lines the phone writes
 * (bleMessages) and notifies its own.</li>
 * <li>Wi-Fi: it joins the phone's link as the dash does: a TCP connection to the phone
 * ({@code phone.host}, default 127.0.0.1; port from the phone's "wifi" message), the session UUID
 * line, then 12-byte frames {AA BB CC, type, int seq, int length (little endian)}. It keeps every
 * frame the phone sends (video, size reports, JSON, heartbeats) and sends control frames. When
 * the phone's "wifi" message says mode "udp" (a dash that reported mode "udp" and has no aaa9),
 * the same frames go as datagrams to the phone's UDP port, one frame a datagram.</li>
 * </ul>
 * The phone pings the dash at the address the dash reports ("ip" message, or the TCP peer); before
 * that at the setting {@code erya.dash.host} (prefs.PingConfig, default 127.0.0.1).
 */
package stubs.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DashStandIn implements AutoCloseable {
    public static final UUID SERVICE = UUID.fromString("0000aaa0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000aaa1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000aaa2-0000-1000-8000-00805f9b34fb");
    public static final UUID TCP_UUID = UUID.fromString("0000aaa9-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final int SIZE = 1, TOUCH = 2, ACK = 3, HEARTBEAT = 4, KEY_FRAME = 5, VIDEO = 6, JSON = 7;

    /** One frame of the Wi-Fi link. */
    public static final class Frame {
        public final int type;
        public final byte[] payload;

        Frame(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        public ByteBuffer data() {
            return ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        }

        public String text() {
            return new String(payload, StandardCharsets.UTF_8);
        }
    }

    public final BluetoothDevice device;
    public final BluetoothGattService service;
    public final BluetoothGattCharacteristic notify;
    /** JSON messages the phone wrote over BLE, in order. */
    public final LinkedBlockingQueue<JsonObject> bleMessages = new LinkedBlockingQueue<>();
    /** Frames the phone sent over the Wi-Fi link, in order. */
    public final LinkedBlockingQueue<Frame> frames = new LinkedBlockingQueue<>();
    public BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private final java.io.ByteArrayOutputStream written = new java.io.ByteArrayOutputStream();
    private Socket socket;
    private java.net.DatagramSocket udp;
    private java.net.InetSocketAddress udpPhone;
    private int sequence;

    public DashStandIn(String name, String address) {
        this(name, address, true);
    }

    /** namesSessionOnTcp: the dash has aaa9 (TCP, session UUID first); without it the phone uses the reported mode. */
    public DashStandIn(String name, String address, boolean namesSessionOnTcp) {
        device = ShadowBluetoothDevice.newInstance(address);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(name);
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        if (namesSessionOnTcp) {
            service.addCharacteristic(new BluetoothGattCharacteristic(TCP_UUID,
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        }
    }

    // ---- BLE ------------------------------------------------------------------------------

    /**
     * Advertises once: every scan the phone has running sees the dash. As on Android, the result
     * reaches the app on the main thread (posted to the main looper, whichever thread advertises).
     */
    public void advertise() {
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // The scan result carries no scan record and a fixed RSSI of -50, where Android gives the
        // advertised data and the measured signal strength.
        ScanResult result = new ScanResult(device, null, -50, System.nanoTime());
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
        }
    }

    /** Accepts the phone's latest GATT connection and offers the dash service. */
    public void acceptConnection() {
        java.util.List<BluetoothGatt> gatts = ((ShadowBluetoothDevice) Shadow.extract(device)).getBluetoothGatts();
        if (gatts.isEmpty()) throw new IllegalStateException("the phone has not connected");
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        phone = shadow.getGattCallback();
        // The dash side of the air: every write of the phone is read here before it is confirmed.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                phone.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                phone.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                received(c.getValue());
                phone.onCharacteristicWrite(g, c, status);
            }
        });
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.notifyConnection(device.getAddress());
    }

    private synchronized void received(byte[] chunk) {
        for (byte b : chunk) {
            if (b != '\n') {
                written.write(b);
                continue;
            }
            String line = new String(written.toByteArray(), StandardCharsets.UTF_8).trim();
            written.reset();
            if (!line.isEmpty()) bleMessages.add(JsonParser.parseString(line).getAsJsonObject());
        }
    }

    /** The next BLE message of the phone whose "fun" is the given one (others are skipped). */
    public JsonObject nextBle(String fun, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        JsonObject m;
        while ((m = bleMessages.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (m.has("fun") && fun.equals(m.get("fun").getAsString())) return m;
        }
        return null;
    }

    /** Notifies one JSON message to the phone, in 20-byte chunks as the dash's BLE does. */
    public void notifyJson(String json) {
        byte[] bytes = (json + "\n").getBytes(StandardCharsets.UTF_8);
        for (int offset = 0; offset < bytes.length; offset += 20) {
            byte[] chunk = java.util.Arrays.copyOfRange(bytes, offset, Math.min(bytes.length, offset + 20));
            notify.setValue(chunk);
            // The phone's callback runs here on the caller's thread, not on a Bluetooth binder
            // thread as on Android.
            phone.onCharacteristicChanged(gatt, notify, chunk);
        }
    }

    // ---- Wi-Fi ----------------------------------------------------------------------------

    /** Joins the phone's link after its "wifi" message: TCP to its port, the session UUID first. */
    public void joinWifi(JsonObject wifiMessage) throws IOException {
        JsonObject data = wifiMessage.getAsJsonObject("data");
        String phoneHost = System.getProperty("phone.host", "127.0.0.1");
        if (data.has("mode") && "udp".equals(data.get("mode").getAsString())) {
            joinUdp(phoneHost, data.get("udpPort").getAsInt());
            return;
        }
        IOException last = null;
        for (int i = 0; i < 50 && socket == null; i++) {
            try {
                socket = new Socket(phoneHost, data.get("tcpPort").getAsInt());
            } catch (IOException e) {
                last = e;
                try { Thread.sleep(100); } catch (InterruptedException ie) { throw new IOException(ie); }
            }
        }
        if (socket == null) throw last;
        socket.getOutputStream().write((data.get("uuid").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(() -> {
            byte[] header = new byte[12];
            try {
                while (true) {
                    in.readFully(header);
                    int length = ByteBuffer.wrap(header, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    frames.add(new Frame(header[3] & 0xFF, payload));
                }
            } catch (IOException closed) {
                frames.add(new Frame(-1, new byte[0]));
            }
        }, "DashStandIn");
        reader.setDaemon(true);
        reader.start();
    }

    private void joinUdp(String phoneHost, int port) throws IOException {
        udp = new java.net.DatagramSocket();
        udpPhone = new java.net.InetSocketAddress(phoneHost, port);
        final java.net.DatagramSocket in = udp;
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[64 * 1024];
            try {
                while (true) {
                    java.net.DatagramPacket packet = new java.net.DatagramPacket(buffer, buffer.length);
                    in.receive(packet);
                    if (packet.getLength() < 12) continue;
                    byte[] payload = java.util.Arrays.copyOfRange(buffer, 12, packet.getLength());
                    frames.add(new Frame(buffer[3] & 0xFF, payload));
                }
            } catch (IOException closed) {
                frames.add(new Frame(-1, new byte[0]));
            }
        }, "DashStandInUdp");
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends one control frame to the phone. */
    public synchronized void send(int type, byte[] payload) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(12 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 0xAA).put((byte) 0xBB).put((byte) 0xCC).put((byte) type).putInt(sequence++).putInt(payload.length).put(payload);
        if (udp != null) {
            udp.send(new java.net.DatagramPacket(b.array(), b.array().length, udpPhone));
            return;
        }
        OutputStream out = socket.getOutputStream();
        out.write(b.array());
        out.flush();
    }

    public void sendInts(int type, int... values) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) b.putInt(v);
        send(type, b.array());
    }

    /** The next frame of the given type (others skipped); type -1 is the phone closing the link. */
    public Frame next(int type, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        Frame f;
        while ((f = frames.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (f.type == type) return f;
        }
        return null;
    }

    @Override
    public void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        if (udp != null) udp.close();
    }
}
