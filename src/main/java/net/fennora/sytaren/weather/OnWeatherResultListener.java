package net.fennora.sytaren.weather;

import net.fennora.sytaren.weather.entity.WeatherInfo;

/** Result of a weather query; info is null when the query failed. */
public interface OnWeatherResultListener {
    /**
     * Check info for null before reading it. Null means the query failed.
     */
    void onWeatherResult(WeatherInfo info);
}
