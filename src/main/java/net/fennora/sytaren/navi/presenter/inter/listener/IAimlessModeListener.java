package net.fennora.sytaren.navi.presenter.inter.listener;

import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;

/**
 * A map in cruise (aimless) mode: besides the rider's position it hears the road ahead's
 * congestion, the trip statistics, traffic facilities and electronic cameras. Every hook does
 * nothing unless overridden.
 */
public abstract class IAimlessModeListener extends IFollowLocationListener {

    /**
     * A cruise map also gets every position hook of IFollowLocationListener; these add the cruise
     * data.
     */
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
    }

    /**
     * An update may carry several facilities at once.
     */
    public void onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
    }

    /**
     * Cameras use the same facility type as onUpdateTrafficFacility, but arrive through their own
     * hook.
     */
    public void onUpdateAimlessModeElecCameraInfo(AMapNaviTrafficFacilityInfo[] trafficFacilityInfos) {
    }
}
