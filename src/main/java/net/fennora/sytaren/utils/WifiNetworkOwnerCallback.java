package net.fennora.sytaren.utils;

/**
 * The screens' side of WifiNetworkOwner: dialogs while the phone joins the head unit's hotspot
 * and waits for the projection.
 */
public interface WifiNetworkOwnerCallback {

    /**
     * Reports whether joining the head unit's hotspot worked, with a message to go with the
     * result.
     */
    void apConnectResult(boolean isSuccess, String message);

    void showConnectingDialog();

    void dismissConnectingDialog();

    void showMirroringDialog();

    void dismissMirroringDialog();

    void onMirroringTimeout();
}
