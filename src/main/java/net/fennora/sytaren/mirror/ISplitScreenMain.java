package net.fennora.sytaren.mirror;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;

import net.fennora.sytaren.navi.presenter.NavigationInfo;

/**
 * The navigation part of a split screen, fed by its presenter while a route is guided.
 */
public interface ISplitScreenMain {

    /**
     * Start and finish bracket the update calls for one guided route.
     */
    void onNavigationStart();

    void onNavigationFinish();

    void onNaviInfoUpdate(NavigationInfo info);

    void onShowLaneInfo(AMapLaneInfo info);

    void onHideLaneInfo();

    /**
     * An array, because several cameras may lie ahead at once.
     */
    void onUpdateSpeedCamera(AMapNaviCameraInfo[] cameraInfos);

    void onUpdateIntervalCameraInfo(AMapNaviCameraInfo startCameraInfo, AMapNaviCameraInfo endCameraInfo, int status);

    void onUpdateSatellites(int satellites);

    void onUpdateSpeed(float speed);
}
