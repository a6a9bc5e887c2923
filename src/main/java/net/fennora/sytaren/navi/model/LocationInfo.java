/*
 * Mutable location record that is built in one of two ways: from an Android Location, with
 * coordinates, motion and provider, or from a status code alone, with no coordinates. Callers set
 * the public address fields directly.
 */
package net.fennora.sytaren.navi.model;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

public class LocationInfo {

    public static final int CODE_PRE_QUERY = 1;
    public static final int CODE_NETWORK_FAILURE = 404;
    /**
     * code defaults to 0, so an instance built from a Location reads as CODE_SUCCESS.
     */
    public static final int CODE_SUCCESS = 0;

    public double latitude;
    public double longitude;
    public float accuracy;
    public LatLng point;
    public NaviLatLng naviPoint;
    public float speed;
    public float angle;
    public String provider;
    public long time;

    /**
     * These three start empty rather than null, unlike the other address strings.
     */
    public String province = "";
    public String city = "";
    public String district = "";
    public String adCode;
    public String street;
    public String streetNum;
    public String address;
    public String errorDescription;
    public String formatAddress;
    public String cityCode;
    public int code;

    public String poiName;

    /**
     * Keeps latitude, longitude, point and naviPoint in agreement; a null point throws
     * NullPointerException before any field changes.
     */
    public void setPoint(LatLng point) {
        latitude = point.latitude;
        longitude = point.longitude;
        this.point = point;
        this.naviPoint = new NaviLatLng(latitude, longitude);
    }

    @Override
    public String toString() {
        return String.format("point:(%s,%s) angle:%s speed:%s provider:%s time:%s", latitude, longitude, angle, speed, provider, time);
    }

    public LocationInfo(Location location) {
        time = location.getTime();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        point = new LatLng(latitude, longitude);
        naviPoint = new NaviLatLng(latitude, longitude);
        angle = location.getBearing();
        speed = location.getSpeed();
        accuracy = location.getAccuracy();
        provider = location.getProvider();
    }

    /**
     * Leaves latitude and longitude at 0.0 and point and naviPoint null, so the status code is the
     * only meaningful data.
     */
    public LocationInfo(int code) {
        this.code = code;
    }

    public LocationInfo() {

    }
}
