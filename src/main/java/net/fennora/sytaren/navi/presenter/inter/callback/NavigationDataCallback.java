/*
 * Base listener for navigation data events in which every method is an empty no-op, so subclasses
 * override only the events they care about. The events include speed, car model, path strategy,
 * GPS state, satellites, cross and lane images, cameras, navigation info, settings, parallel
 * roads, service areas and the navigation lifecycle. The one non-void method,
 * getVisibleNaviPageAMap, returns null unless a subclass provides a map.
 */
package net.fennora.sytaren.navi.presenter.inter.callback;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapServiceAreaInfo;

import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.navi.driver.bean.NavigationCompleteData;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.presenter.NavigationPathData;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData;

public class NavigationDataCallback {

    public void onNavigationComplete(NavigationCompleteData data) {

    }

    public void onUpdateSpeed(float speed) {

    }

    public void onUpdateCarModel(int currentCarModel) {

    }

    public void onUpdatePathStrategy(PathStrategy pathStrategy) {

    }


    public void onGpsOpen() {

    }

    public void onGpsClose() {

    }

    public void onUpdateSatellites(int satellites) {
    }

    public void onUpdateLogoPosition() {

    }

    public void onUpdateLockStatus() {

    }

    /**
     * A subclass that overrides only one of the two onShowModelCross overloads receives only the
     * calls made to that overload.
     */
    public void onShowModelCross(Bitmap cross) {
    }

    @Deprecated
    public void onShowModelCross(AMapModelCross cross) {
    }

    public void onHideModelCross() {

    }

    public void onShowCross(AMapNaviCross cross) {
    }

    public void onHideCross() {

    }

    public void onUpdateCamera(AMapNaviCameraInfo[] infos) {

    }

    public void onShowLaneInfo(AMapLaneInfo laneInfo) {

    }

    public void onHideLaneInfo() {

    }

    /**
     * Receives the path data, the latest location and the navigation info together in one call.
     */
    public void onNaviInfoUpdate(NavigationPathData naviPathData, AMapNaviLocation location, NavigationInfo naviInfo) {

    }

    public void onTrafficStatusUpdate(NavigationPathData pathData, NavigationInfo naviInfo) {

    }

    public void onUpdateNaviSetting(NavigationSetting setting) {

    }

    public void onUpdateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    public void onNavigationStart(NavigationPathData pathData) {
    }

    public void notifyParallelRoad(AMapNaviParallelRoadStatus status) {

    }

    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {

    }

    /**
     * againNavigationData is passed through so a listener can restart navigation after finishing.
     */
    public void onNavigationFinish(AgainNavigationData againNavigationData){

    }

    /**
     * Callers get null by default and must handle the case where no subclass supplies a visible
     * navigation map.
     */
    public AMap getVisibleNaviPageAMap() {
        return null;
    }

    public void noNavigation() {

    }
}
