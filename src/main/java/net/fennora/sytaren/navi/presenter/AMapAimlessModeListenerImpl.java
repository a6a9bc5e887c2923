/*
 * Receives aimless-mode callbacks from the AMap navigation SDK and forwards each one unchanged to
 * the INaviDataManager given at construction. Before forwarding, each callback builds a message
 * string from its argument with AMapNaviListenerImpl.getJsonArray or getJsonObject and passes it
 * to L.v under the class name. The class is package-private, so only code in this package can
 * create it.
 */
package net.fennora.sytaren.navi.presenter;

import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;

import net.fennora.sytaren.navi.presenter.inter.INaviDataManager;
import net.fennora.sytaren.utils.L;

class AMapAimlessModeListenerImpl implements AimlessModeListener {

    /**
     * Set once in the constructor. A null manager makes every callback throw NullPointerException
     * after its message has been built.
     */
    private final INaviDataManager naviDataManager;

    AMapAimlessModeListenerImpl(INaviDataManager naviDataManager) {
        this.naviDataManager = naviDataManager;
    }

    @Override
    public void onUpdateAimlessModeElecCameraInfo(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        // The message is concatenated before L.v runs, so getJsonArray is called on every camera
        // update.
        L.v("AMapAimlessModeListenerImpl", "onUpdateAimlessModeElecCameraInfo() aMapNaviTrafficFacilityInfos: " + AMapNaviListenerImpl.getJsonArray(aMapNaviTrafficFacilityInfos));
        naviDataManager.onUpdateAimlessModeElecCameraInfo(aMapNaviTrafficFacilityInfos);
    }

    @Override
    public void onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        L.v("AMapAimlessModeListenerImpl", "onUpdateTrafficFacility() aMapNaviTrafficFacilityInfos: " + AMapNaviListenerImpl.getJsonArray(aMapNaviTrafficFacilityInfos));
        naviDataManager.onUpdateTrafficFacility(aMapNaviTrafficFacilityInfos);
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        L.v("AMapAimlessModeListenerImpl", "updateAimlessModeCongestionInfo() aimLessModeCongestionInfo: " + AMapNaviListenerImpl.getJsonObject(aimLessModeCongestionInfo));
        naviDataManager.updateAimlessModeCongestionInfo(aimLessModeCongestionInfo);
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        L.v("AMapAimlessModeListenerImpl", "updateAimlessModeStatistics() aimLessModeStat: " + AMapNaviListenerImpl.getJsonObject(aimLessModeStat));
        naviDataManager.updateAimlessModeStatistics(aimLessModeStat);
    }
}
