/*
 * Map contract for GPS track display: bulk-add points, move the marker, update the location, pan
 * the camera and clear.
 */
package com.calrorel.gkdnavi.map;

import com.calrorel.gkdnavi.gpsvideo.GpsInfoBean;

import java.util.List;

public interface IMap {

    void addGpsInfos(List<GpsInfoBean> list);

    void updateMarker(GpsInfoBean gpsInfoBean);

    void updateLocationInfo(double latitude, double longitude);

    void animateCamera(double latitude, double longitude);

    void clear();
}
