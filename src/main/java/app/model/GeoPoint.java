/*
 * A plain holder of a place's coordinates, name, address and POI id.
 */
package app.model;

public class GeoPoint {
    public double latitude;
    public double longitude;
    public String name;
    public String address;
    public String poiId;
}
