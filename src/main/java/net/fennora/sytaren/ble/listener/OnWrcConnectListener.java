package net.fennora.sytaren.ble.listener;

import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bluetooth.bean.IWrcDevice;

/** Scan and connection events of the WRC (wireless remote control). */
public interface OnWrcConnectListener {
    void onStartScan();

    /**
     * Called for each device the scan reports; update marks a device that was reported before.
     */
    void onScanDevice(IWrcDevice device, boolean update);

    void onStopScan();

    void onScanError(String errorMsg);

    void onDeviceConnected(IWrcDevice device);

    /**
     * errorCode comes with the lost device; onError carries the other error events.
     */
    void onDeviceDisconnected(IWrcDevice device, int errorCode);

    void onError(IErrorEvent errorEvent);

    void onRegisterKeyAction(IWrcDevice device);

    void onReadDeviceInfo(IWrcDevice device);
}
