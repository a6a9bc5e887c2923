package net.fennora.sytaren.navi.driver.bean;

import com.amap.api.maps.model.LatLng;

/**
 * A place picked on the map (or a talkie room's destination): its point and address.
 */
public class ClickSelectDriverData {
    private LatLng point;
    private String address;
    /**
     * Not read by ClickSelectDriver. A null point makes ClickSelectDriver ignore the whole object.
     */
    private String roomId;

    public LatLng getPoint() {
        return point;
    }

    public void setPoint(LatLng point) {
        this.point = point;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
