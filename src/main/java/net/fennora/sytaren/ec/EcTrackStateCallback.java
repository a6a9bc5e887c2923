package net.fennora.sytaren.ec;

/**
 * The hooks are package-private no-ops, so only subclasses in this package can override them.
 */
public abstract class EcTrackStateCallback {

    void onTrackStart() {

    }

    void onTrackStop() {

    }

    /** A head unit was found (Wi-Fi or Wi-Fi Direct), once per connection attempt. */
    void onFindDevice() {
    }

    /** The USB (accessory) connection failed. */
    void onUsbConnectFail() {
    }

}
