package net.fennora.sytaren.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import net.fennora.sytaren.bluetooth.bean.IDevice;

/** Results of a BLE scan, delivered by the scan presenters. */
public interface IScanCallback {
    /** scanMode is the ScanSettings mode used (or 0 for the legacy scanner). */
    void onStartScan(int scanMode);

    /** A device already parsed into an IDevice. */
    void onScanDevice(IDevice device);

    /** A raw advertisement, for the caller to parse. */
    void onScanDevice(BluetoothDevice device, byte[] scanRecord);

    /**
     * Plain Java interface with no binder Stub, so these calls throw no RemoteException.
     */
    void onStopScan();

    void onScanError(String msg);
}
