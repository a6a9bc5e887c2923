// Stand-in for FastBle (com.clj.fastble): a BLE device found by a scan.
package com.clj.fastble.data;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestampNanos;

    public BleDevice(BluetoothDevice device) { this(device, 0, null, 0); }

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestampNanos = timestampNanos;
    }

    @SuppressLint("MissingPermission")
    public String getName() { return device == null ? null : device.getName(); }

    public String getMac() { return device == null ? null : device.getAddress(); }

    public String getKey() { return getName() + getMac(); }

    public BluetoothDevice getDevice() { return device; }
    public int getRssi() { return rssi; }
    public byte[] getScanRecord() { return scanRecord; }
    public long getTimestampNanos() { return timestampNanos; }
}
