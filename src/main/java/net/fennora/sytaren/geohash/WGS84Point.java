package net.fennora.sytaren.geohash;

/**
 * A point in WGS84 degrees.
 */
public class WGS84Point {
    private final double latitude;
    private final double longitude;

    /**
     * Latitude comes first here, while the geohash bits start with longitude. Values are not
     * range-checked.
     */
    public WGS84Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "(" + latitude + "," + longitude + ")";
    }
}
