/*
 * Stand-in for Baidu's weather location (com.baidu.mapapi.search.weather); see WeatherSearch.
 */
package com.baidu.mapapi.search.weather;

public class WeatherSearchLocation {
    String country = "";
    String province = "";
    String city = "";
    String districtName = "";
    String districtID = "";

    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrictName() { return districtName; }
    public String getDistrictID() { return districtID; }
}
