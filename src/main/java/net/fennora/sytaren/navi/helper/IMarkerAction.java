package net.fennora.sytaren.navi.helper;

import com.amap.api.navi.model.AMapNaviLocation;

/**
 * What the marker helpers ask of the screen that hosts the map.
 */
public interface IMarkerAction {

    void onZoomInFinish(float zoomLevel);

    void onPreSeeAll();

    AMapNaviLocation getCurrentLocation();

    int getCurrentDriverType();
}
