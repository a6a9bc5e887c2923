package net.fennora.sytaren.ec;

/**
 * Result of EcManager.reconnectedEc: 0 reconnected, -1 could not start, -2 timed out.
 */
public interface EcReconnectCallback {
    /**
     * Only 0 means the link is back; both negative results are failures.
     */
    void onReconnectResult(int result);
}
