package net.fennora.sytaren.baidumap;

import android.content.Context;
import android.location.Location;

import net.sytaren.baidumap.utils.BdFlowManager;
import net.sytaren.baidumap.utils.BdLocationManager;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.mapengine.inter.IMapControlAction;

/**
 * The map-engine actions on the Baidu map: plan (through the map's flow), position, state.
 */
public class BaiduMapControlAction implements IMapControlAction {

    @Override
    public void checkPlan(Context context, int strategyComplex) {
        // strategyComplex is passed on unchanged.
        BdFlowManager.get().checkPlan(context, strategyComplex);
    }

    @Override
    public Location getCurrentLocation() {
        // The last location the locator kept, not a new fix.
        return BdLocationManager.get().getLastLocation();
    }

    @Override
    public boolean isOnNavigation() {
        return BMapBridge.get().isNavigation();
    }

    /** A route is planned (with an end) but not being guided. */
    @Override
    public boolean isPlaning() {
        BMapBridge.RoutePlanInfo info = BMapBridge.get().getRoutePlanInfo();
        // A route is not counted as planned during an active navigation or without an end node.
        return !BMapBridge.get().isNavigation() && info != null && info.endNode != null;
    }
}
