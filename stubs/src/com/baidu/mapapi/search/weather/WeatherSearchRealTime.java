/*
 * Stand-in for Baidu's current weather (com.baidu.mapapi.search.weather); see WeatherSearch.
 */
package com.baidu.mapapi.search.weather;

public class WeatherSearchRealTime {
    String phenomenon = "";
    int temperature;
    int sensoryTemp;
    int relativeHumidity;
    String windDirection = "";
    String windPower = "";
    String updateTime = "";

    public String getPhenomenon() { return phenomenon; }
    public int getTemperature() { return temperature; }
    public int getSensoryTemp() { return sensoryTemp; }
    public int getRelativeHumidity() { return relativeHumidity; }
    public String getWindDirection() { return windDirection; }
    public String getWindPower() { return windPower; }
    public String getUpdateTime() { return updateTime; }
}
