package net.fennora.sytaren.bluetooth.constant;

/**
 * Errors raised by the BLE service itself (GATT statuses are passed as plain ints). The codes are
 * negative so they never clash with a GATT status.
 */
public enum Error {
    /**
     * Codes count down from -1. Keep new ones negative and distinct, or they clash with GATT
     * statuses passed through the same int.
     */
    BLUETOOTH_DISABLE(-1, "Bluetooth is disabled"),
    ERROR_CONNECTING(-2, "Another device is connecting"),
    ERROR_CONNECT_TIME_OUT(-3, "Connection timed out"),
    ERROR_GATT_NULL(-4, "GATT is not available"),
    ERROR_DISCOVER_SERVICE_TIME_OUT(-5, "Service discovery timed out"),
    ERROR_REGISTER_NOTIFY(-6, "Could not register notification");

    public final int code;
    public final String message;

    Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
