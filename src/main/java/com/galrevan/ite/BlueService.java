/*
 * Scans for Bluetooth LE devices once the service is created and opens a GATT connection to the
 * first one whose name begins with "iTE". onCreate starts a scan with scanCallback and posts a
 * StopScanTask to run 10 seconds later. A matching result stops the scan, clears the shared
 * scanning flag and calls connectGatt with gattCallback. gattCallback asks for service discovery
 * once connected and logs every service and characteristic UUID when discovery succeeds. Both scan
 * callbacks connect only while scanning is still true.
 */
package com.galrevan.ite;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.connect.StopScanTask;
import app.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描名称以iTE开头的蓝牙设备并连接
 */
public class BlueService extends Service {

    /**
     * Set in onCreate; null on hardware without Bluetooth, in which case no scan is started.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Only leScanCallback adds to this list; matches from scanCallback are connected to but not
     * recorded.
     */
    public List<BluetoothDevice> discoveredDevices = new ArrayList<>();
    /**
     * Starts true and is cleared by the first matching result, so results still queued after
     * stopScan cannot open a second connection.
     */
    public boolean scanning = true;

    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // TextUtils.isEmpty treats a null name as empty, so unnamed devices are skipped; the
            // prefix test is case-sensitive, e.g. "iTE-01" matches but "ite-01" does not.
            if (!TextUtils.isEmpty(result.getDevice().getName()) && result.getDevice().getName().startsWith("iTE")) {
                if (scanning) {
                    // The scan is stopped before connecting so the scanner stops delivering
                    // results once a target is chosen.
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                    setScanning(BlueService.this, false);
                    // 连接到设备
                    Logger2.logError("bleLog", "connectGatt" + result.getDevice().getName());
                    // autoConnect false makes this a direct connection attempt rather than a
                    // background wait for the device.
                    result.getDevice().connectGatt(BlueService.this, false, gattCallback);
                }
            }
        }

        // Batched results are ignored; only single results from onScanResult can lead to a
        // connection.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        // A failed scan is only passed to super, so scanning stays true and nothing is connected.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    // 创建一个BluetoothAdapter.LeScanCallback来获取每次发现设备时的结果
    public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Legacy-API counterpart of scanCallback with the same name test and flag guard; it also
        // stores the device in discoveredDevices before connecting.
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Logged before the name check, so every device seen is logged, including unnamed
            // ones.
            Logger2.logError("bleLog", "device.getName()" + device.getName());
            if (!TextUtils.isEmpty(device.getName()) && device.getName().startsWith("iTE")) {
                if (scanning) {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                    setScanning(BlueService.this, false);
                    // 连接到设备
                    Logger2.logError("bleLog", "connectGatt" + device.getName());
                    discoveredDevices.add(device);
                    device.connectGatt(BlueService.this, false, gattCallback);
                }
            }
        }
    };

    /**
     * Static setter that takes the instance explicitly and returns the value it stored.
     */
    public static boolean setScanning(BlueService blueService, boolean b) {
        blueService.scanning = b;
        return b;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // With no adapter or Bluetooth switched off, nothing is scheduled and the service stays
        // idle.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // 扫描10秒
            new Handler().postDelayed(new StopScanTask(this), 10000);

            bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);

        }

    }

    // 处理连接状态和服务发现
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // status is not checked; only newState decides the branch.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Logger2.logError("bleLog", "newState " + newState);
            switch (newState) {
                case BluetoothGatt.STATE_CONNECTED:
                    Logger2.logError("bleLog", "STATE_CONNECTED");
                    // The returned boolean only says whether discovery was started; the outcome
                    // arrives later in onServicesDiscovered.
                    boolean result = gatt.discoverServices();
                    Logger2.logError("bleLog", "STATE_CONNECTED " + result);
                    break;
                case BluetoothGatt.STATE_DISCONNECTED:
                    // A disconnect is only logged; the gatt is not closed and no reconnect is
                    // attempted here.
                    Logger2.logError("bleLog", "STATE_DISCONNECTED");
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger2.logError("bleLog", "onServicesDiscovered = " + status);
            // Any status other than GATT_SUCCESS is logged and otherwise ignored.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger2.logError("bleLog", "onServicesDiscovered = " + gatt.getServices().size());
                // 服务发现成功，可以开始特征值操作
                for (BluetoothGattService service : gatt.getServices()) {
                    Logger2.logError("bleLog", "service" + service.getUuid());
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        Log.e("bleLog", "characteristic" + characteristic.getUuid());
                    }
                }
            }
        }

        // Left empty; nothing in this class issues a characteristic read.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }
    };


}
