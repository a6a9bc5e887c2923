package net.fennora.sytaren.navi.presenter.inter;

import android.content.Context;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPathSituationInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

import net.fennora.sytaren.navi.driver.bean.NavigationCompleteData;
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData;
import net.fennora.sytaren.navi.presenter.inter.listener.IAimlessModeListener;
import net.fennora.sytaren.navi.presenter.inter.listener.IFollowLocationListener;
import net.fennora.sytaren.navi.presenter.inter.listener.IPlanRoutesListener;
import net.fennora.sytaren.navi.state.ActionFrom;
import net.fennora.sytaren.navi.state.CarType;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;

public interface INaviDataManager {

    /**
     * Interface fields are implicitly static final, so every implementation shares this log tag.
     */
    String TAG = "NaviDataManager";

    AMapNaviLocation getCurrentLocation();

    /**
     * The waypoint list holds the stops between start and destination, and the outcome is reported
     * through the listener.
     */
    void planRoutes(Context context, NaviLatLng naviStartLatLng, NaviLatLng naviDestinationLatLng, List<NaviLatLng> naviWayPointLatLngList, IPlanRoutesListener listener);

    void againPlanRoutes();

    void refreshNavigationData();

    /**
     * The page and stop type describe where and why navigation stops; againNavigationData carries
     * what is needed to navigate again.
     */
    void stopNavigation(NavigationPage page, NavigationStopType type, AgainNavigationData againNavigationData);

    /**
     * Returns a boolean result; the same listener instance should later be passed to stopFollow.
     */
    boolean startFollow(IFollowLocationListener listener);

    void stopFollow(IFollowLocationListener listener);

    /**
     * The int type selects the aimless variant, and the same listener should be passed to
     * stopAimless.
     */
    boolean startAimless(int type, IAimlessModeListener listener);

    void stopAimless(IAimlessModeListener listener);

    void refreshLogoPosition();

    void refreshNavigationSetting();

    void setCurrentCarType(CarType carType);

    void setBroadcastMode(int x, ActionFrom from);

    void onNaviInfoUpdate(NaviInfo naviInfo);

    void onTrafficStatusUpdate();

    void onLocationChange(AMapNaviLocation aMapNaviLocation);

    void onGpsSignalWeak(boolean b);

    void onPlayRing(int type);

    void onReCalculateRouteForYaw();

    void onReCalculateRouteForTrafficJam();

    void onArriveDestination();

    void onEmulatorNavigationFinish();

    void onStartNavigation(int type);

    void onShowCross(AMapNaviCross aMapNaviCross);

    void onHideCross();

    void onShowModeCross(AMapModelCross aMapModelCross);

    void onHideModeCross();

    void onShowLaneInfo(AMapLaneInfo laneInfo);

    /**
     * This overload receives the lane array together with raw background and recommended lane
     * bytes, while the one above takes a single AMapLaneInfo.
     */
    void onShowLaneInfo(AMapLaneInfo[] laneInfoList, byte[] laneBackgroundInfo,
                        byte[] laneRecommendedInfo);

    void onHideLaneInfo();

    void notifyParallelRoad(AMapNaviParallelRoadStatus status);

    void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfo);

    void onNavigationComplete(NavigationCompleteData data);

    /**
     * These two callbacks report a route calculation's success or failure through the same
     * AMapCalcRouteResult type.
     */
    void onPlanMultipleRoutesSuccess(AMapCalcRouteResult routeResult);

    void onRouteFailure(AMapCalcRouteResult routeResult);

    void onRecordNavigationTimeArrive();

    void onPlayNavigationText(int type, String text);


    void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos);

    /**
     * Takes two camera records plus an int for an interval (section) camera.
     */
    void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo,
                                  AMapNaviCameraInfo aMapNaviCameraInfo1, int i);

    void onUpdatePathSituation(AMapNaviPathSituationInfo[] infos);


    void onUpdateAimlessModeElecCameraInfo(AMapNaviTrafficFacilityInfo[] aMapNaviRealTrafficFacilityInfos);

    void onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos);

    void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo);

    void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat);

    void onUpdateCarUpwards(boolean iconUpwards, boolean currentUpwards);

    /**
     * Releases the manager; the interface states no order, but it is the last call.
     */
    void destroy();

}
