// Stand-in for FastBle (com.clj.fastble): a BLE manager without a BLE stack behind it. It reads
// whether Bluetooth is on, but it makes no connections, so connects and writes fail through their
// callbacks (on the main thread).
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public final class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Application context;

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

    public boolean isSupportBle() { return adapter() != null; }

    public boolean isBlueEnable() {
        BluetoothAdapter a = adapter();
        return a != null && a.isEnabled();
    }

    public boolean isConnected(BleDevice bleDevice) { return false; }

    public BleGattCallback connect(BleDevice bleDevice, BleGattCallback callback) {
        MAIN.post(() -> {
            callback.onStartConnect();
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "BLE connections are not available"));
        });
        return callback;
    }

    public BleGattCallback connect(String mac, BleGattCallback callback) {
        return connect((BleDevice) null, callback);
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, boolean split,
                      BleWriteCallback callback) {
        if (callback == null) return;
        MAIN.post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!")));
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        write(bleDevice, serviceUuid, writeUuid, data, true, callback);
    }

    public void disconnect(BleDevice bleDevice) { }

    public void disconnectAllDevice() { }

    public void destroy() { }
}
