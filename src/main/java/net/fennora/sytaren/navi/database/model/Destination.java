package net.fennora.sytaren.navi.database.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.io.Serializable;

/**
 * A stored common destination: order 0 is home, 1 the company. The position is unset (null
 * point) until the user picks a place.
 */
public class Destination implements Serializable {
    private int order_id;
    private String service_id;
    private String dest_name;
    private String dest_address;
    private double latitude;
    private double longitude;
    /**
     * A separate flag, because 0,0 is a valid position and cannot mean unset.
     */
    private boolean hasLocation;

    /**
     * Left this way, hasLocation is false, so getLocation and getPoint return null.
     */
    public Destination() {
    }

    public Destination(int order_id, String service_id, String dest_name, String dest_address, double latitude, double longitude) {
        this.order_id = order_id;
        this.service_id = service_id;
        this.dest_name = dest_name;
        this.dest_address = dest_address;
        // Going through setLocation sets hasLocation, so any coordinates, 0,0 included, count as
        // set.
        setLocation(latitude, longitude);
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getDest_name() {
        return dest_name;
    }

    public void setDest_name(String dest_name) {
        this.dest_name = dest_name;
    }

    public String getDest_address() {
        return dest_address;
    }

    public void setDest_address(String dest_address) {
        this.dest_address = dest_address;
    }

    /**
     * This is the only place hasLocation turns true, and nothing clears it again.
     */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.hasLocation = true;
    }

    public double getLatitude() {
        // Returns the raw value even when unset (then 0), so check getPoint for null first.
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The position for navigation, or null when none is set.
     */
    public NaviLatLng getLocation() {
        return hasLocation ? new NaviLatLng(latitude, longitude) : null;
    }

    /**
     * The position on the map, or null when none is set.
     */
    public LatLng getPoint() {
        return hasLocation ? new LatLng(latitude, longitude) : null;
    }

    @Override
    public String toString() {
        return "Destination{order_id=" + order_id + ", dest_name='" + dest_name + "', dest_address='" + dest_address
                + "', latitude=" + latitude + ", longitude=" + longitude + '}';
    }
}
