package net.fennora.sytaren.navi.driver.bean;

import com.amap.api.maps.model.LatLng;

/**
 * The destination set for a talkie room or group ride, and where the rider is now.
 */
public class RoomDestination {
    /**
     * All fields stay null until set. point is the destination, and currentPoint is where the
     * rider is.
     */
    private String name;
    private String district;
    private LatLng point;
    private LatLng currentPoint;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public LatLng getPoint() {
        return point;
    }

    public void setPoint(LatLng point) {
        this.point = point;
    }

    public LatLng getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(LatLng currentPoint) {
        this.currentPoint = currentPoint;
    }
}
