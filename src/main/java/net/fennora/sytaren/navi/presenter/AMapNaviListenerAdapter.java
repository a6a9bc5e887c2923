/*
 * Gives empty default bodies for a set of MyNaviListener callbacks, so a subclass overrides only
 * the ones it reacts to. The class is abstract, so any interface method without a body here is
 * left for subclasses to implement. The deprecated markers only warn callers and do not change
 * behavior.
 */
package net.fennora.sytaren.navi.presenter;

import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;

public abstract class AMapNaviListenerAdapter implements MyNaviListener {
    @Deprecated
    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Deprecated
    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Deprecated
    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    /**
     * Two overloads share this name: this deprecated one takes a single facility and the next
     * takes an array, so overriding one does not cover the other.
     */
    @Deprecated
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Deprecated
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
    }

    @Deprecated
    @Override
    public void notifyParallelRoad(int i) {
    }

    @Override
    public void onGetNavigationText(String s) {
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo[] roadASideInfos) {
    }

    @Deprecated
    @Override
    public void showLaneInfo(AMapLaneInfo[] infoArray, byte[] sel, byte[] backSel) {

    }

    /**
     * Both aimless-mode hooks do nothing by default, so a subclass must override them to receive
     * congestion or statistics data.
     */
    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void onUpdateNaviPath() {

    }
}
