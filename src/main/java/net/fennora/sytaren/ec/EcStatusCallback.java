package net.fennora.sytaren.ec;

/**
 * Link status for the host app: 1 connected, 2 disconnected, 3 mirroring ended with the link up.
 */
public interface EcStatusCallback {
    /**
     * Only 1, 2 and 3 are listed; a host should not count on other values.
     */
    void onStatusChanged(int status);
}
