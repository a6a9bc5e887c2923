package net.fennora.sytaren.bridge;


/**
 * What NavigationStatusBridge forwards to NavigationStatusBridgeImpl when that class can be loaded; NavigationStatusBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface NavigationStatusBridgeInterface {
    /**
     * Each map engine has its own start, stop and end calls. Only start and stop carry fromSDK.
     */
    void onStartBmapNavi(boolean fromSDK);

    void onBmapNaviEnd();

    void onStartAmapNavi(boolean fromSDK);

    void onAmapNaviEnd();

    void onStopAmapNavi(boolean fromSDK);

    void onStopBmapNavi(boolean fromSDK);

}
