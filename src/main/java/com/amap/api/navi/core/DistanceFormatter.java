/*
 * Keeps process-wide navigation values in static fields and resolves a current coordinate.
 * getCurrentLatLng prefers the location stored by setCachedLocation. When that location is null or
 * either coordinate is below 1, it falls back to the last fix from a short-lived
 * LocationManagerWrapper.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

public final class DistanceFormatter {

    private static volatile double cachedSpeed;

    public static void setCachedSpeed(double speed) {
        cachedSpeed = speed;
    }

    public static double getCachedSpeed() {
        return cachedSpeed;
    }

    private static int sourceType;

    public static int getSourceType() {
        return sourceType;
    }

    public static void setSourceType(int type) {
        sourceType = type;
    }

    private static volatile AMapNaviLocation cachedLocation;

    public static NaviLatLng getCurrentLatLng(Context context) {
        // A cached location is used only when both latitude and longitude are at least 1. A copy
        // of its coordinate is returned, so callers never hold the cached object's coordinate.
        return cachedLocation != null && !(cachedLocation.getCoord().getLatitude() < 1) && !(cachedLocation.getCoord().getLongitude() < 1)
                ? new NaviLatLng(cachedLocation.getCoord().getLatitude(), cachedLocation.getCoord().getLongitude())
                : fetchFallbackLocation(context);
    }

    public static void setCachedLocation(AMapNaviLocation location) {
        cachedLocation = location;
    }

    /**
     * Creates a wrapper, reads its last location and destroys the wrapper again. Returns null when
     * there is no fix, when either coordinate is not above 0, or when any of these calls throws.
     */
    private static NaviLatLng fetchFallbackLocation(Context context) {
        NaviLatLng result = null;
        try {
            LocationManagerWrapper wrapper = new LocationManagerWrapper(context);
            AMapLocation cached = wrapper.getLastLocation();
            wrapper.destroy();
            if (cached != null && cached.getLatitude() > 0 && cached.getLongitude() > 0) {
                result = new NaviLatLng(cached.getLatitude(), cached.getLongitude());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

}
