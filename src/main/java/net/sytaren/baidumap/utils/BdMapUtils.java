package net.sytaren.baidumap.utils;

import android.graphics.Color;

/**
 * Small helpers of the map module.
 */
public class BdMapUtils {
    /** Colour behind the map while it loads: the night or the day map's ground colour. */
    public static int getMapShadowColor(boolean isNight) {
        return isNight ? Color.parseColor("#1D2331") : Color.parseColor("#F5F3F0");
    }

    /** Distance in metres between two points (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        // Mean Earth radius in metres. One degree of latitude comes to about 6371000 × π / 180 ≈
        // 111,195 m.
        double r = 6371000d;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // The atan2 form keeps the result accurate for both very close and nearly opposite points.
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
