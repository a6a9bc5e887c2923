package net.fennora.sytaren.navi.presenter.inter.listener;

import com.amap.api.navi.model.AMapNaviLocation;

/**
 * What a map following the rider's position (outside navigation) hears from NaviDataManager: each
 * GPS fix, the car orientation setting, and the GPS switch closing. Every hook does nothing unless
 * overridden.
 */
public abstract class IFollowLocationListener {

    /** A GPS fix (speed in km/h); null when none is known. */
    public void onGpsLocationProvider(AMapNaviLocation location) {
    }

    /** The car icon's orientation: head-up, or 3D. */
    public void onUpdateCarUpwards(boolean headUp, boolean is3D) {
    }

    /** The phone's GPS was switched off. */
    public void onGpsSwitchClose() {
    }
}
