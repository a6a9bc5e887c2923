package net.fennora.sytaren.ec;

/**
 * Navigation and link events for the host's statistics.
 */
public interface EcStatisticListener {
    /**
     * Each map provider has its own start, stop and end events, and success is reported per call.
     */
    void onStartAmapNavi(boolean success);

    void onStopAmapNavi(boolean success);

    void onAmapNaviEnd();

    void onStartBmapNavi(boolean success);

    void onStopBmapNavi(boolean success);

    void onBmapNaviEnd();

    void onEcDisconnect();
}
