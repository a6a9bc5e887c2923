/*
 * A serializable point-of-interest record holding a title, subtitle, coordinates, address, city,
 * province and district.
 */
package app.model;

import java.io.Serializable;

public class PoiDetail implements Serializable {

    public String title;
    public String subtitle;
    public double latitude;
    public double longitude;
    public String address;
    public String city;

    public String province;
    public String district;

}
