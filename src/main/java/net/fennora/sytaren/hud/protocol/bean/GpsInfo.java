package net.fennora.sytaren.hud.protocol.bean;

/** The rider's position sent to the BLE HUD: longitude, latitude, altitude and the place's name. */
public class GpsInfo {
    /**
     * Coordinates are 0 until set, so an unset position reads as 0, 0.
     */
    private double longitude;
    private double latitude;
    private double altitude;
    /**
     * Null until set.
     */
    private String locationName;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

}
