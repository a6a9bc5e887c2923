package net.fennora.sytaren.qr;

import net.fennora.sytaren.bluetooth.bean.IDevice;

/**
 * What a scan view (QR or BLE) reports to its host: the scan is over and the host should close,
 * or a head unit was connected over BLE.
 */
public interface OnScanActionListener {
    void onFinish();

    /**
     * The default does nothing, so a host that only scans QR codes need not implement it.
     */
    default void onBleConnected(IDevice device) {
    }
}
