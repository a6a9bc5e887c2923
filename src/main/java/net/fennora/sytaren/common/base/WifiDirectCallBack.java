package net.fennora.sytaren.common.base;

/**
 * Events of the Wi-Fi Direct connection (WifiDirectHandler, WiFiDirectReceiver,
 * WifiDirectScanner) for the screens: the connecting and mirroring dialogs, failures and
 * time-outs, and changes of the P2P state and peer list.
 */
public interface WifiDirectCallBack {

    void showConnectingDialog();

    /**
     * Pairs with showConnectingDialog.
     */
    void dismissConnectDialog();

    /**
     * deviceName is the peer whose connection failed.
     */
    void connectFailed(String deviceName);

    /**
     * The reconnect attempt timed out; interval is the transport type that was tried.
     */
    void reconnectTimeoutRunnableRun(int interval);

    /**
     * name is shown in the mirror loading dialog.
     */
    void showMirrorLoadingDialog(String name);

    void dismissMirrorLoadingDialog();

    void onWifiDirectChange(boolean enabled);

    void postEventBusDeviceChange();

    void dismissSytarenDialog();

    /**
     * Called when the mirror timeout fires.
     */
    void mMirrorTimeoutRunnableRun();

    void stopWifiDirectExecutor();
}
