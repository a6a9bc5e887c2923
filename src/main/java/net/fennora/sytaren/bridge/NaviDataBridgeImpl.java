/*
 * Turns AMap navigation updates into BLE messages and keeps a first-start flag. Each update
 * converts the icon type through HUDManager and adds the destination name from NaviDataManager, or
 * an empty string if there is none. It then passes distances, road, speed and remaining time to
 * BleRespBridge. Completion sends a navigation-end message and resets the flag to true.
 */
package net.fennora.sytaren.bridge;

import com.amap.api.navi.model.NaviInfo;

import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.hud.HUDManager;
import net.fennora.sytaren.navi.presenter.NaviDataManager;

public class NaviDataBridgeImpl implements NaviDataBridgeInterface {

    /**
     * Starts true and returns to true on completion; only setFirstNaviStart sets it false.
     */
    private boolean naviStart = true;

    @Override
    public boolean isNaviStart() {
        return naviStart;
    }

    @Override
    public void onNaviUpdate(NaviInfo info) {
        sendNaviInfo(info);
    }

    @Override
    public void onNavigationComplete() {
        naviStart = true;
        sendNaviEnd();
    }

    public void sendNaviEnd() {
        BleRespBridge.getImpl().sendNaviEnd();
    }

    public void sendNaviInfo(NaviInfo info) {
        // A null update sends nothing.
        if (info != null) {
            int naviType = HUDManager.convertBleSendIcon(info.getIconType());
            SearchAddress address = NaviDataManager.get().getEndAddress();
            String endAddress = address != null ? address.getName() : "";
            BleRespBridge.getImpl().sendNaviInfo(naviType, info.getCurStepRetainDistance(), info.getNextRoadName(),
                    info.getCurrentSpeed(), info.getPathRetainDistance(), info.getPathRetainTime(), endAddress);
        }
    }

    @Override
    public void setFirstNaviStart(boolean naviStart) {
        this.naviStart = naviStart;
    }
}
