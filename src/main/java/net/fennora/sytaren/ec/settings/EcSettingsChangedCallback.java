package net.fennora.sytaren.ec.settings;

/** Told when the net-link service connects or fails. */
public interface EcSettingsChangedCallback {
    /**
     * err carries the failure's code when connect is false.
     */
    void onNetLinkServiceStatusChanged(boolean connect, int err);
}
