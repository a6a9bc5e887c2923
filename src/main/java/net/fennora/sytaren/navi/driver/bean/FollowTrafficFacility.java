/*
 * Copies one traffic facility reported by the AMap navigation SDK into a holder with no setters:
 * the constructor reads position, broadcast type, remaining distance and speed limit once, and the
 * getters return those values unchanged.
 */
package net.fennora.sytaren.navi.driver.bean;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;

public class FollowTrafficFacility {
    private      double latitude;
    private      double longitude;
    private      int    type = -1;
    private      int    distance = 0;
    private      int    limitSpeed = 0;

    public FollowTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo){
        // The SDK's Y coordinate becomes latitude and its X coordinate becomes longitude, and
        // getPoint relies on this order when it builds its LatLng.
        this.latitude = aMapNaviTrafficFacilityInfo.getCoorY();
        this.longitude = aMapNaviTrafficFacilityInfo.getCoorX();
        this.type = aMapNaviTrafficFacilityInfo.getBroadcastType();
        this.distance = aMapNaviTrafficFacilityInfo.getDistance();
        this.limitSpeed = aMapNaviTrafficFacilityInfo.getLimitSpeed();
    }

    public int getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Builds a new LatLng from the stored fields on every call.
     */
    public LatLng getPoint(){
        return new LatLng(latitude, longitude);
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "FollowTrafficFacility{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", type=" + type +
                ", distance=" + distance +
                ", limitSpeed=" + limitSpeed +
                '}';
    }
}
