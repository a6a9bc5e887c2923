/*
 * Contract for receiving navigation start state, completion, and per-update NaviInfo from the AMap
 * navigation SDK.
 */
package net.fennora.sytaren.bridge;

import com.amap.api.navi.model.NaviInfo;

public interface NaviDataBridgeInterface {
    public void setFirstNaviStart(boolean isOn);

    public boolean isNaviStart();

    public void onNavigationComplete();

    public void onNaviUpdate(NaviInfo naviInfo);
}
