// Stand-in for FastBle (com.clj.fastble): BLE links on Android's BluetoothGatt API. connect opens the
// GATT link, asks for a larger MTU and finds the services before it reports success; notify
// subscribes a characteristic (writing its client configuration) and hands on what it notifies;
// write sends one write at a time per link, in packets of the MTU's payload (20 bytes with split).
// Callbacks come on the main thread.
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("MissingPermission")
public final class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int DEFAULT_MTU = 23, REQUEST_MTU = 247, SPLIT_SIZE = 20;
    private static final long CONNECT_TIME_OUT = 10_000, WRITE_TIME_OUT = 3_000;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Application context;
    /** Open links by MAC. */
    private final Map<String, Link> links = new ConcurrentHashMap<>();

    private BleManager() { }

    public static BleManager getInstance() { return INSTANCE; }

    public void init(Application app) { context = app; }

    private BluetoothAdapter adapter() {
        if (context != null) {
            BluetoothManager m = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (m != null) return m.getAdapter();
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter a = adapter();
        return a != null && a.isEnabled();
    }

    private Link link(BleDevice bleDevice) {
        return bleDevice == null || bleDevice.getMac() == null ? null : links.get(bleDevice.getMac());
    }

    /** Opens the GATT link to the device: onStartConnect, then onConnectSuccess once its services are found. */
    public BleGattCallback connect(BleDevice bleDevice, BleGattCallback callback) {
        MAIN.post(() -> {
            Link old = link(bleDevice);
            if (old != null) old.close();
            callback.onStartConnect();
            if (bleDevice == null || bleDevice.getDevice() == null || context == null) {
                callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "no device"));
                return;
            }
            Link link = new Link(bleDevice, callback);
            links.put(bleDevice.getMac(), link);
            MAIN.postDelayed(link.watchdog, CONNECT_TIME_OUT);
            try {
                link.gatt = bleDevice.getDevice().connectGatt(context, false, link, BluetoothDevice.TRANSPORT_LE);
            } catch (SecurityException e) {
                link.fail(new BleException(BleException.ERROR_CODE_OTHER, String.valueOf(e.getMessage())));
            }
        });
        // Returns the callback it was given, where FastBle's connect returns the BluetoothGatt.
        return callback;
    }

    /** Subscribes the characteristic: onNotifySuccess once its client configuration is written, then each value it notifies. */
    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        MAIN.post(() -> {
            Link link = link(bleDevice);
            BluetoothGattCharacteristic c = link == null ? null : link.characteristic(serviceUuid, notifyUuid);
            if (c == null || !link.gatt.setCharacteristicNotification(c, true)) {
                callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
                return;
            }
            link.notifies.put(c.getUuid(), callback);
            BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
            @SuppressWarnings("deprecation")
            boolean written = d != null && d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) && link.gatt.writeDescriptor(d);
            if (!written) callback.onNotifySuccess();
        });
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, boolean split,
                      BleWriteCallback callback) {
        MAIN.post(() -> {
            Link link = link(bleDevice);
            BluetoothGattCharacteristic c = link == null || !link.ready ? null : link.characteristic(serviceUuid, writeUuid);
            if (c == null) {
                if (callback != null) callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
                return;
            }
            // Without split, the data still goes out in packets of the MTU's payload, where
            // FastBle sends it as one write.
            link.writes.add(new Write(c, data, split ? SPLIT_SIZE : link.mtu - 3, callback));
            link.writeNext();
        });
    }

    /**
     * Closes the link without calling onDisConnected, where FastBle reports a disconnect the app
     * asked for there, with isActiveDisConnected true.
     */
    public void disconnect(BleDevice bleDevice) {
        MAIN.post(() -> {
            Link link = link(bleDevice);
            if (link != null) link.close();
        });
    }

    public void disconnectAllDevice() {
        MAIN.post(() -> { for (Link link : new ArrayList<>(links.values())) link.close(); });
    }

    public void destroy() { disconnectAllDevice(); }

    /** One queued write: its packets and the next to send. */
    private static final class Write {
        final BluetoothGattCharacteristic characteristic;
        final byte[] data;
        final List<byte[]> packets = new ArrayList<>();
        final BleWriteCallback callback;
        int index;

        Write(BluetoothGattCharacteristic characteristic, byte[] data, int size, BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.data = data;
            this.callback = callback;
            for (int at = 0; at < data.length; at += size) packets.add(Arrays.copyOfRange(data, at, Math.min(at + size, data.length)));
            if (packets.isEmpty()) packets.add(new byte[0]);
        }
    }

    /** One device's GATT link; its events come from the Bluetooth thread and are handled on the main one. */
    private final class Link extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        boolean ready, closed;
        int mtu = DEFAULT_MTU;
        final Map<UUID, BleNotifyCallback> notifies = new ConcurrentHashMap<>();
        final ArrayDeque<Write> writes = new ArrayDeque<>();
        Write writing;
        final Runnable watchdog = () -> fail(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
        final Runnable writeWatchdog = () -> finishWrite(false);

        Link(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String uuid) {
            BluetoothGattService s = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
            return s == null ? null : s.getCharacteristic(UUID.fromString(uuid));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            MAIN.post(() -> {
                if (closed) return;
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    // The larger MTU is asked for on every connection, where FastBle asks only
                    // through its setMtu.
                    if (!g.requestMtu(REQUEST_MTU)) g.discoverServices();
                } else if (ready) {
                    close();
                    callback.onDisConnected(false, device, g, status);
                } else {
                    fail(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status=" + status));
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            MAIN.post(() -> {
                if (closed) return;
                mtu = status == BluetoothGatt.GATT_SUCCESS && newMtu > DEFAULT_MTU ? newMtu : DEFAULT_MTU;
                g.discoverServices();
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            MAIN.post(() -> {
                if (closed) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status=" + status));
                    return;
                }
                ready = true;
                MAIN.removeCallbacks(watchdog);
                callback.onConnectSuccess(device, g, status);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            MAIN.post(() -> {
                BleNotifyCallback n = notifies.get(descriptor.getCharacteristic().getUuid());
                if (closed || n == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) n.onNotifySuccess();
                else n.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status=" + status));
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            MAIN.post(() -> {
                if (closed || writing == null) return;
                if (status != BluetoothGatt.GATT_SUCCESS) finishWrite(false);
                else if (++writing.index < writing.packets.size()) writePacket();
                else finishWrite(true);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(characteristic, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getValue() != null) changed(characteristic, characteristic.getValue());
        }

        private void changed(BluetoothGattCharacteristic characteristic, byte[] value) {
            byte[] bytes = value.clone();
            MAIN.post(() -> {
                BleNotifyCallback n = notifies.get(characteristic.getUuid());
                if (!closed && n != null) n.onCharacteristicChanged(bytes);
            });
        }

        void writeNext() {
            if (writing != null || closed) return;
            writing = writes.poll();
            if (writing != null) writePacket();
        }

        @SuppressWarnings("deprecation")
        private void writePacket() {
            MAIN.removeCallbacks(writeWatchdog);
            MAIN.postDelayed(writeWatchdog, WRITE_TIME_OUT);
            boolean started;
            try {
                writing.characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                writing.characteristic.setValue(writing.packets.get(writing.index));
                started = gatt.writeCharacteristic(writing.characteristic);
            } catch (SecurityException e) {
                started = false;
            }
            if (!started) finishWrite(false);
        }

        private void finishWrite(boolean ok) {
            MAIN.removeCallbacks(writeWatchdog);
            Write done = writing;
            writing = null;
            if (done == null) return;
            if (done.callback != null) {
                // Reported once, after the last packet, where FastBle calls onWriteSuccess after
                // each packet, counting current up to total.
                if (ok) done.callback.onWriteSuccess(done.packets.size(), done.packets.size(), done.data);
                else done.callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeCharacteristic fail"));
            }
            MAIN.post(this::writeNext);
        }

        void fail(BleException e) {
            close();
            callback.onConnectFail(device, e);
        }

        /** Ends the link; writes still waiting fail. */
        void close() {
            if (closed) return;
            closed = true;
            ready = false;
            links.remove(device.getMac(), this);
            MAIN.removeCallbacks(watchdog);
            MAIN.removeCallbacks(writeWatchdog);
            List<Write> pending = new ArrayList<>(writes);
            if (writing != null) pending.add(0, writing);
            writes.clear();
            writing = null;
            for (Write w : pending)
                if (w.callback != null) w.callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            if (gatt != null) {
                try {
                    gatt.disconnect();
                    gatt.close();
                } catch (RuntimeException ignored) {
                    // already gone
                }
            }
        }
    }
}
