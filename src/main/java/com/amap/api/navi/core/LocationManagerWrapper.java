/*
 * Thin delegate around one LocationProvider created per instance, with each method forwarding to a
 * single provider call. Some names differ from what the call does. setInterval passes the interval
 * to the provider's startLocation. setOnceLocation toggles the provider's location cache.
 * calculateDistance returns a bearing. Pause and resume unregister and register the NMEA listener.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.location.AMapLocation;

/**
 * 位置API高仿类
 */
public final class LocationManagerWrapper {

    private LocationProvider locationClient;

    public LocationManagerWrapper(Context context) {
        locationClient = new LocationProvider(context);
    }

    public final void registerListener(LocationUpdateListener listener) {
        locationClient.setListener(listener);
    }

    public final void startLocation() {
        locationClient.start();
    }

    public final void setInterval(long interval) {
        // The interval goes to the provider's startLocation(long), not to a setter.
        locationClient.startLocation(interval);
    }

    public final void stopLocation() {
        locationClient.stop();
    }


    public final void setOnceLocation(boolean enable) {
        locationClient.setLocationCacheEnabled(enable);
    }

    public final void destroy() {
        locationClient.destroy();
    }

    /**
     * 计算方位
     *
     * @param targetLat  目标纬度
     * @param targetLong 目标经度
     */
    public final float calculateDistance(double targetLat, double targetLong) {
        // The value comes from the provider's getBearingAt for the target point, so it is a
        // bearing and not a distance.
        return locationClient.getBearingAt(targetLat, targetLong);
    }

    public final AMapLocation getLastLocation() {
        return locationClient.getLastLocation();
    }

    public final void pauseLocation() {
        locationClient.unregisterNmeaListener();
    }

    public final void resumeLocation() {
        locationClient.registerNmeaListener();
    }

}
