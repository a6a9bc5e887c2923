package net.fennora.sytaren.bridge;


/**
 * What MusicBridge forwards to MusicBridgeImpl when that class can be loaded; MusicBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface MusicBridgeInterface {
    /**
     * isActive carries the new Bluetooth state.
     */
    void onBluetoothStateChanged(boolean isActive);

    void pauseMusic();

}
