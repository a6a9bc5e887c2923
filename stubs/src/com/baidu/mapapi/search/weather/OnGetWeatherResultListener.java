/*
 * Stand-in for Baidu's weather search listener (com.baidu.mapapi.search.weather); see WeatherSearch.
 */
package com.baidu.mapapi.search.weather;

public interface OnGetWeatherResultListener {
    void onGetWeatherResultListener(WeatherResult result);
}
