package net.fennora.sytaren.ble.listener;

/** Tells when the HUD wants (or no longer wants) the navigation info stream. */
public interface HudInfoCallback {
    /**
     * Start sending the navigation info stream and keep it going until stopSendHudInfo.
     */
    void startSendHudInfo();

    void stopSendHudInfo();
}
