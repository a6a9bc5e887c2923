/*
 * Handles the offline-map guide for a map view. Opening the offline map fragment for an area code
 * also saves the guide flag as false, just as closing the guide does.
 */
package net.fennora.sytaren.navi.helper;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.utils.SpUtil;

public class MapViewHelper {

    private BaseActivity activity;

    public MapViewHelper(NewMapView mapView) {
        this.activity = (BaseActivity) mapView.getContext();
    }

    public void onAddOfflineMapFragment(String adCode) {
        ActivityBridge.getImpl().toOfflineMapFragment(adCode);
        onOfflineMapCloseClick();
    }

    public void onOfflineMapCloseClick() {
        SpUtil.put(activity, "SHOW_OFFLINE_MAP_GUIDE", false);
    }

}
