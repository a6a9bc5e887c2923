/*
 * Serializable place entry with name, address, city, district and province strings, and double lat
 * and lng coordinates; the boolean isCheck defaults to false.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class LocationBean implements Serializable {

    private static final long serialVersionUID = 2624361106678437126L;

    public String name;
    public String city;
    public String province;
    public double lat;
    public double lng;
    public String address;
    public String district;
    public boolean isCheck;
}
