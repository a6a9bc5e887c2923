/*
 * Has the same place fields as GeoPoint, but is Serializable, so instances can pass through Java
 * serialization.
 */
package app.model;

import java.io.Serializable;

public class GeoPointRecord implements Serializable {
    public double latitude;
    public double longitude;
    public String name;
    public String address;
    public String poiId;
}
