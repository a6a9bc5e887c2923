package net.fennora.sytaren.common.inter;

import java.util.Map;

/** Gets the text of a scanned QR code. */
public interface OnQrScanExecuteListener {
    /**
     * The one method an implementer must write; it gets the raw scanned text, and the map overload
     * is optional.
     */
    void onScanCallBack(String qrCode);

    /** The scanned link's query parameters, for listeners that want them; ignored by default. */
    default void onScanCallBack(Map<String, String> params) {
    }

    /** A head unit connected over BLE from the scan screen's BLE tab; ignored by default. */
    default void onBleConnectedCallback(String deviceName, String deviceAddress) {
    }
}
