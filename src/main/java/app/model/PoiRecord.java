/*
 * A serializable point-of-interest record with the same title, subtitle, coordinate, address and
 * region fields as PoiDetail.
 */
package app.model;

import java.io.Serializable;

public class PoiRecord implements Serializable {

    public String title;
    public String subtitle;
    public double latitude;
    public double longitude;
    public String address;
    public String city;

    public String province;
    public String district;

}
