package net.sytaren.baidumap.utils;

import net.sytaren.baidumap.event.ListenerImp;
import net.fennora.sytaren.bridge.BMapBridge;

/**
 * Hands the navigation engine's status and navigation-view events to the registered views: every
 * callback is also registered on BMapBridge, so the engine reaches it, and the module's own
 * event (exit of a route plan) goes out to the status callbacks through notifyExitRoutePlan.
 */
public class BdNaviDataManager {
    private static final BdNaviDataManager INSTANCE = new BdNaviDataManager();

    /**
     * This list exists only for notifyExitRoutePlan. Engine events reach the callbacks through
     * BMapBridge.
     */
    private final ListenerImp<BMapBridge.OnNaviStatusCallback> statusCallbacks = new ListenerImp<>();

    public static BdNaviDataManager get() {
        return INSTANCE;
    }

    public void registerNaviStatusCallback(BMapBridge.OnNaviStatusCallback callback) {
        if (callback == null) {
            return;
        }
        statusCallbacks.addListener(callback);
        // The callback is held in two places, so it must be unregistered through this class to
        // leave both.
        BMapBridge.get().registerNaviStatusCallback(callback);
    }

    public void unregisterNaviStatusCallback(BMapBridge.OnNaviStatusCallback callback) {
        if (callback == null) {
            return;
        }
        statusCallbacks.removeListener(callback);
        BMapBridge.get().unregisterNaviStatusCallback(callback);
    }

    public void registerNaviViewCallBack(BMapBridge.NaviViewInterface callback) {
        if (callback == null) {
            return;
        }
        // View callbacks are kept only by the bridge, not here.
        BMapBridge.get().registerNaviViewCallBack(callback);
    }

    public void unregisterNaviViewCallBack(BMapBridge.NaviViewInterface callback) {
        if (callback == null) {
            return;
        }
        BMapBridge.get().unregisterNaviViewCallBack(callback);
    }

    public void notifyExitRoutePlan() {
        // Reaches only the callbacks registered through this class.
        statusCallbacks.notifyAll(BMapBridge.OnNaviStatusCallback::onExitRoutePlan);
    }
}
