package net.sytaren.baidumap.inter;

/**
 * Location updates of BdLocationManager; the last argument is the area (ad) code, null while
 * unknown.
 */
public interface BdGetLocationCallBack {
    /**
     * Check adCode for null before using it.
     */
    void onLocationChange(double latitude, double longitude, String adCode);
}
