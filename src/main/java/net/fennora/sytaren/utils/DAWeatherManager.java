/*
 * Converts WeatherInfo entities into org.json objects. The current conditions go under flat keys
 * along with an icon type taken from WeatherDataFormatter. The two-argument form adds a
 * "dateDetail" array of per-day forecasts to that same object.
 */
package net.fennora.sytaren.utils;

import java.util.List;

import net.fennora.sytaren.weather.WeatherDataFormatter;
import net.fennora.sytaren.weather.entity.Forecasts;
import net.fennora.sytaren.weather.entity.Lives;
import net.fennora.sytaren.weather.entity.WeatherInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DAWeatherManager {
    /**
     * Fields are filled only when lives is non-null; otherwise, or if weatherInfoEntity is null,
     * the empty object is returned. A failure partway through leaves the keys added so far.
     */
    public static JSONObject getWeatherJson(WeatherInfo weatherInfoEntity) {
        JSONObject json = new JSONObject();
        try {
            Lives liveResult = weatherInfoEntity.getLives();
            if (liveResult != null) {
                json.put("city", weatherInfoEntity.getCity());
                json.put("province", weatherInfoEntity.getProvince());
                json.put("temperature", liveResult.getTemperature());
                String weather = liveResult.getWeather();
                json.put("weather", weather);
                json.put("adCode", weatherInfoEntity.getAdCode());
                json.put("humidity", liveResult.getHumidity());
                json.put("reportTime", liveResult.getReportTime());
                json.put("windDirection", liveResult.getWindDirection());
                json.put("windPower", liveResult.getWindPower());
                // The icon type is derived from the weather text rather than read from the entity.
                json.put("weatherIcon", WeatherDataFormatter.INSTANCE.getWeatherType(weather));
            } else {
                L.w("DAWeatherManager", "getWeatherJson liveResult is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Starts from the current-conditions object, even when it is empty. Each forecast uses only
     * its daytime wind values, and a null list is caught in the try, leaving dateDetail absent.
     */
    public static JSONObject getWeatherJson(WeatherInfo weatherInfoEntity, List<Forecasts> forecastsList) {
        JSONObject jsonObject = getWeatherJson(weatherInfoEntity);
        JSONArray array = new JSONArray();
        try {
            for (Forecasts forecastResult : forecastsList) {
                JSONObject json = new JSONObject();
                json.put("temperatureDay", forecastResult.getDayTemp());
                json.put("temperatureNight", forecastResult.getNightTemp());
                json.put("windDirection", forecastResult.getDayWindDirection());
                json.put("windPower", forecastResult.getDayWindPower());
                json.put("date", forecastResult.getDate());
                json.put("week", forecastResult.getWeek());
                String weatherDay = forecastResult.getDayWeather();
                json.put("weatherDay", weatherDay);
                json.put("weatherDayIcon", WeatherDataFormatter.INSTANCE.getWeatherType(weatherDay));

                String weatherNight = forecastResult.getNightWeather();
                json.put("weatherNight", weatherNight);
                json.put("weatherNightIcon", WeatherDataFormatter.INSTANCE.getWeatherType(weatherNight));

                array.put(json);
            }
            // dateDetail is added only after the loop finishes, so a failure on any forecast
            // leaves the key out entirely rather than partly filled.
            jsonObject.put("dateDetail", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
