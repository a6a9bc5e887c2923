/*
 * Stand-in for Baidu's weather search result (com.baidu.mapapi.search.weather); see WeatherSearch.
 */
package com.baidu.mapapi.search.weather;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WeatherResult extends SearchResult {
    int status = -1;
    String message;
    WeatherSearchLocation location;
    WeatherSearchRealTime realTimeWeather;
    List<WeatherSearchForecasts> forecasts;

    public int getStatus() { return status; }
    public String getMessage() { return message; }
    public WeatherSearchLocation getLocation() { return location; }
    public WeatherSearchRealTime getRealTimeWeather() { return realTimeWeather; }
    public List<WeatherSearchForecasts> getForecasts() { return forecasts; }
}
