package net.fennora.sytaren.view;

/**
 * A section of the settings page, told of its life and of connection changes.
 */
public interface IBaseSettingView {

    void onCreate();

    void onDestroy();

    /** The phone is (or no longer is) linked to the car. */
    default void onEasyConnected(boolean connected) {
    }

    /** The car connection state changed; read it from PXCService. */
    default void onPXCConnectStateChange() {
    }

    /** Whether the car may be connected again automatically. */
    default void onRepeatedly(boolean repeatedly) {
    }

    /**
     * Called with the new Wi-Fi Direct state. It does nothing unless a section overrides it.
     */
    default void onWifiDirectChange(boolean connected) {
    }
}
