/*
 * Stand-in for the motorcycle's BLE unit (a device, not part of the app), on Robolectric's Bluetooth
 * shadows: it advertises under its BLE name, offers the vehicle service (ffe0: notify ffe1, write
 * ffe2, heartbeat ffe3), and answers the frames the app writes as the bike does: 5555, length,
 * crypto 02, sequence, command, AES data (time + payload), XOR, AAAA. It checks the authentication
 * against its preset key, locks / unlocks / opens the seat / arms the anti-theft on the control
 * commands and reports its state with a status frame, its simple status (speed, battery) once
 * authenticated, and its dashboard data once a second while the phone's panel is on.
 */
package stubs.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

public final class MotorcycleBle {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID RECEIVE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID SEND = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID HEART = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name, mac, presetKey;
    public boolean locked = true, accOn, defend, seatOpen, authorized, mute;
    public String muteWindow = "22000600";
    /** Riding state: speed (km/h), battery (SOC, %), the trip's metres and seconds. */
    public int speed, soc = 80, tripMeters, rideSeconds;
    private boolean panelOn;
    private final Runnable panel = this::panel;
    /** Self-check answer: ECU (01) without faults, ABS (03) with one. */
    public String selfCheck = "02" + "0100" + "0301" + "1A2B3C4D5E";
    /** Parameter settings, key (4 hex) -> value (2 hex), e.g. 0719 side-stand alert, 0727 phone-key level. */
    public final java.util.Map<String, String> params = new java.util.concurrent.ConcurrentHashMap<>();
    /** OTA: the firmware received over YModem (complete once otaDone), and the update installed. */
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public boolean otaDone, updated;
    private boolean otaMode;
    private int eots;
    private final ByteArrayOutputStream ymodem = new ByteArrayOutputStream();
    /** The phone's MAC as the bike learned it for the phone key. */
    public String phoneMac = "A1B2C3D4E5F6";
    /** Commands received, "cmd payloadHex" (payload without the time), in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private int seq;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic receive;

    public MotorcycleBle(String name, String mac, String presetKey) {
        this.name = name;
        this.mac = mac;
        this.presetKey = presetKey;
    }

    /** Turns the phone's Bluetooth on and makes the bike findable by a scan. */
    public MotorcycleBle advertise() {
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::attach);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
        return this;
    }

    private void attach(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        receive = new BluetoothGattCharacteristic(RECEIVE, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        receive.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        service.addCharacteristic(receive);
        service.addCharacteristic(new BluetoothGattCharacteristic(SEND, write, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(HEART, write, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(receive);
        BluetoothGattCallback appCallback = app;
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) { appCallback.onConnectionStateChange(g, status, state); }
            @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) { appCallback.onMtuChanged(g, mtu, status); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) { appCallback.onServicesDiscovered(g, status); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { appCallback.onDescriptorWrite(g, d, status); }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] chunk = c.getValue().clone();
                appCallback.onCharacteristicWrite(g, c, status);
                if (!c.getUuid().equals(HEART)) main.post(() -> onWritten(chunk));
            }
        });
        main.post(() -> shadow.notifyConnection(mac));
    }

    private void onWritten(byte[] chunk) {
        if (otaMode && buffer.size() == 0 && (chunk[0] != 0x55 || ymodem.size() > 0)) { onYModem(chunk); return; }
        buffer.write(chunk, 0, chunk.length);
        byte[] all = buffer.toByteArray();
        if (all.length < 3 || (all[2] & 0xFF) > all.length) return;
        buffer.reset();
        String hex = hex(all);
        String cmd = hex.substring(10, 14);
        String data = hex.substring(14, hex.length() - 6);
        String plain;
        try {
            plain = data.isEmpty() ? "" : aes(Cipher.DECRYPT_MODE, data);
        } catch (IllegalStateException wrongKey) {
            plain = "?"; // not encrypted with this bike's key
        }
        String payload = plain.length() >= 12 ? plain.substring(12) : plain;
        received.add(cmd + " " + payload);
        switch (cmd) {
            case "01FE": // authentication: hex of the ASCII md5 of the preset key
                authorized = payload.equalsIgnoreCase(hex(md5(presetKey).getBytes(StandardCharsets.US_ASCII)));
                reply("0101", authorized ? "00" : "01");
                if (authorized) simpleStatus("1601"); // a bike without a T-Box hands its state to the phone, for the server
                break;
            case "02FE":
                if (!authorized) { reply("0201", "01"); break; }
                switch (payload) {
                    case "01": locked = false; accOn = true; break;
                    case "02": if (accOn && seatOpen) { reply("0201", "02"); return; } locked = true; accOn = false; break;
                    case "04": seatOpen = true; break;
                    case "00": break;
                    default: break;
                }
                reply("0201", "00");
                status();
                break;
            case "03FE":
                status();
                break;
            case "23FE": // the phone as dashboard: 01 on (a frame now, then one a second on the main looper's clock), 00 off
                panelOn = payload.equals("01");
                main.removeCallbacks(panel);
                panel();
                break;
            case "05FE":
                if (!authorized) { reply("0501", "01"); break; }
                defend = payload.startsWith("01");
                if (payload.length() >= 12) { mute = payload.substring(2, 4).equals("02"); muteWindow = payload.substring(4, 12); }
                reply("0501", "00");
                status();
                break;
            case "19FE": // one parameter: key + value
                if (!authorized || payload.length() < 6) { reply("1901", "01" + payload); break; }
                if (!payload.startsWith("0728")) params.put(payload.substring(0, 4), payload.substring(4, 6));
                reply("1901", "00" + payload.substring(0, 6)); // 0728 = pairing request, answered only
                break;
            case "20FE": { // all parameters: time, count, key + value each
                StringBuilder set = new StringBuilder(String.format(Locale.US, "%012X%02X", System.currentTimeMillis(), params.size()));
                params.forEach((k, v) -> set.append(k).append(v));
                reply("2001", set.toString());
                break;
            }
            case "10FE": // the phone's MAC (after the time)
                reply("1001", "000000000000" + phoneMac);
                break;
            case "24FE": // OTA task (firmware id, type, size): ready, then asks for the YModem header with 'C'
                otaMode = true; otaDone = false; eots = 0; ymBlock = -1; firmware.reset(); ymodem.reset();
                reply("2401", "01");
                main.post(() -> raw(YM_C)); // after the ready frame (the main looper's clock is paused: no delays)
                break;
            case "25FE": // OTA: can the bike flash now (firmware, boot software / hardware, application hardware all ok)
                reply("2501", otaDone ? "00000000" : "01000000");
                if (otaDone) main.post(() -> { updated = true; reply("2401", "03"); });
                break;
            case "22FE": // self-check: count, then per system its code, fault count and 5 bytes a fault
                reply("2201", "000000000000" + selfCheck);
                break;
            case "28FE": // anti-theft settings: mode (02 = night mute), mute window HHMM HHMM, sensitivity
                reply("2801", (mute ? "02" : "00") + muteWindow + "02");
                break;
            default:
                break;
        }
    }

    private static final byte YM_SOH = 0x01, YM_EOT = 0x04, YM_ACK = 0x06, YM_NAK = 0x15, YM_C = 0x43;

    /** The YModem receiver (128-byte SOH blocks with CRC-16): header, data, EOT (NAK'd once), the empty end block. */
    private void onYModem(byte[] chunk) {
        ymodem.write(chunk, 0, chunk.length);
        byte[] b = ymodem.toByteArray();
        if (b[0] == YM_EOT) {
            ymodem.reset();
            if (eots == 0) raw(YM_NAK); else if (eots == 1) { raw(YM_ACK); raw(YM_C); }
            eots++;
            return;
        }
        if (b.length < 133) return;
        ymodem.reset();
        byte[] data = java.util.Arrays.copyOfRange(b, 3, 131);
        int crc = ((b[131] & 0xFF) << 8) | (b[132] & 0xFF);
        if (b[0] != YM_SOH || (b[1] & 0xFF) != (~b[2] & 0xFF) || crc != crc16(data)) { raw(YM_NAK); return; }
        // the link loses nothing: a block sent again (the sender timed out before our answer came) is already answered
        if ((b[1] & 0xFF) == ymBlock && (b[1] != 0 || eots == 0 || otaDone)) return;
        ymBlock = b[1] & 0xFF;
        if (b[1] == 0 && eots > 0) { // end block: the transfer is complete
            raw(YM_ACK);
            otaDone = true; // (otaMode stays on: frames start with 55, a late copy of this block is still taken here)
            byte[] all = firmware.toByteArray();
            firmware.reset();
            firmware.write(all, 0, otaSize);
            reply("2401", "02");
        } else if (b[1] == 0) { // header: name NUL size
            String header = new String(data, StandardCharsets.US_ASCII);
            String rest = header.substring(header.indexOf('\0') + 1);
            otaSize = Integer.parseInt(rest.substring(0, rest.indexOf('\0')).trim().split(" ")[0]);
            raw(YM_ACK);
            raw(YM_C);
        } else {
            firmware.write(data, 0, data.length);
            raw(YM_ACK);
        }
    }

    private int otaSize, ymBlock = -1;

    private static int crc16(byte[] data) {
        int crc = 0;
        for (byte x : data) {
            crc ^= (x & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }

    /** Bytes notified as they are (YModem answers), not framed. */
    private void raw(byte... bytes) {
        main.post(() -> {
            receive.setValue(bytes);
            app.onCharacteristicChanged(gatt, receive, bytes);
        });
    }

    /** A status frame: time, lock 01/00, defend 01/00, ACC 01/02, card, seat, NFC switch, package. */
    public void status() {
        reply("0301", "000000000000" + (locked ? "01" : "00") + (defend ? "01" : "00") + (accOn ? "01" : "02")
                + "00" + (seatOpen ? "01" : "00") + "00" + "00");
    }

    /** Simple status: time, a byte, gear count 1, the gear's 9 bytes (its speed at byte 6, no extra length), 17 bytes, SOC, 9 bytes. */
    private void simpleStatus(String cmd) {
        String gear = "0".repeat(12) + String.format(Locale.US, "%02X", speed) + "0000";
        reply(cmd, "000000000000" + "0001" + gear + "0".repeat(34) + String.format(Locale.US, "%02X", soc) + "0".repeat(18));
    }

    /** Dashboard frame: time, gear (0A P when locked, 0B D when moving, 00 N), speed, no gear index / power (FF), keep 00,
     *  trip metres (5 bytes) and seconds (3), discharging while on, not charging, air and fan off. */
    private void panel() {
        if (!panelOn) return;
        reply("2301", String.format(Locale.US, "000000000000%s%04XFFFFFF00%010X%06X%s00000000",
                locked ? "0A" : speed > 0 ? "0B" : "00", speed, tripMeters, rideSeconds, accOn ? "01" : "00"));
        main.postDelayed(panel, 1000);
    }

    private void reply(String cmd, String plain) {
        String data = aes(Cipher.ENCRYPT_MODE, plain);
        String head = "5555" + String.format(Locale.US, "%02X", 10 + data.length() / 2) + "02"
                + String.format(Locale.US, "%02X", seq++ & 0xFF) + cmd + data;
        int xor = 0;
        for (int i = 0; i + 1 < head.length(); i += 2) xor ^= Integer.parseInt(head.substring(i, i + 2), 16);
        byte[] frame = bytes(head + String.format(Locale.US, "%02X", xor) + "AAAA");
        main.post(() -> {
            receive.setValue(frame);
            app.onCharacteristicChanged(gatt, receive, frame);
        });
    }

    private String aes(int mode, String hexData) {
        try {
            String key = presetKey.length() == 16 ? presetKey : md5(presetKey).substring(0, 16);
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return hex(c.doFinal(bytes(hexData)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return hex(d).toLowerCase(Locale.US);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format(Locale.US, "%02X", x & 0xFF));
        return s.toString();
    }

    public static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
