/*
 * Callbacks for map touches, zoom changes, timer ticks, marker and polyline taps, map loading and
 * camera moves; only onMarkerClick reports a result back, as a boolean.
 */
package com.amap.api.navi.custom;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

/**
 * 手势和标点监听接口
 */
public interface NaviMapListener {
    void onTouch(MotionEvent event);
    void onZoomChanged(int zoomType);
    void onTimer(long time);
    boolean onMarkerClick(Marker marker);
    void onPolylineClick(Polyline polyline);
    void onMapLoaded();
    void onCameraChange(CameraPosition cameraPosition);
    void onCameraChangeFinish(CameraPosition cameraPosition);
}
