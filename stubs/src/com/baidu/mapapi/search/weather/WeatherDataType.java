/*
 * Stand-in for Baidu's weather search data types (com.baidu.mapapi.search.weather); see WeatherSearch.
 */
package com.baidu.mapapi.search.weather;

public enum WeatherDataType {
    WEATHER_DATA_TYPE_REAL_TIME, WEATHER_DATA_TYPE_FORECASTS_FOR_DAY, WEATHER_DATA_TYPE_ALL
}
