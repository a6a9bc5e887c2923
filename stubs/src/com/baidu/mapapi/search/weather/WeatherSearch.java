/*
 * Stand-in for Baidu's weather search (com.baidu.mapapi.search.weather.WeatherSearch): Baidu's map
 * SDK is not served by any registry. It asks a weather server in the form of Baidu's web weather
 * API (GET weather/v1/?district_id=..&data_type=now|fc, reply {status, message, result:{location,
 * now, forecasts}}) at the address of the system property "baidu.weather.server" (default
 * http://127.0.0.1:18080/), and hands the result to the listener on the main thread.
 */
package com.baidu.mapapi.search.weather;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WeatherSearch {
    private OnGetWeatherResultListener listener;
    private volatile boolean destroyed;

    public static WeatherSearch newInstance() {
        return new WeatherSearch();
    }

    public void setWeatherSearchResultListener(OnGetWeatherResultListener listener) {
        this.listener = listener;
    }

    public boolean request(WeatherSearchOption option) {
        if (option == null || option.districtID == null || option.districtID.isEmpty()) {
            return false;
        }
        Thread t = new Thread(() -> deliver(query(option)), "BaiduWeatherSearch");
        t.setDaemon(true);
        t.start();
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void deliver(WeatherResult result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            OnGetWeatherResultListener l = listener;
            if (!destroyed && l != null) {
                l.onGetWeatherResultListener(result);
            }
        });
    }

    private static WeatherResult query(WeatherSearchOption option) {
        WeatherResult result = new WeatherResult();
        try {
            String base = System.getProperty("baidu.weather.server", "http://127.0.0.1:18080/");
            if (!base.endsWith("/")) base = base + "/";
            String type = option.dataType == WeatherDataType.WEATHER_DATA_TYPE_REAL_TIME ? "now"
                    : option.dataType == WeatherDataType.WEATHER_DATA_TYPE_FORECASTS_FOR_DAY ? "fc" : "all";
            URL url = new URL(base + "weather/v1/?district_id=" + URLEncoder.encode(option.districtID, "UTF-8")
                    + "&data_type=" + type);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                parse(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)), result);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            result.message = String.valueOf(e);
        }
        return result;
    }

    private static void parse(JSONObject json, WeatherResult result) {
        result.status = json.optInt("status", -1);
        result.message = json.optString("message");
        JSONObject r = json.optJSONObject("result");
        if (result.status != 0 || r == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return;
        }
        JSONObject loc = r.optJSONObject("location");
        if (loc != null) {
            WeatherSearchLocation l = new WeatherSearchLocation();
            l.country = loc.optString("country");
            l.province = loc.optString("province");
            l.city = loc.optString("city");
            l.districtName = loc.optString("name");
            l.districtID = loc.optString("id");
            result.location = l;
        }
        JSONObject now = r.optJSONObject("now");
        if (now != null) {
            WeatherSearchRealTime rt = new WeatherSearchRealTime();
            rt.phenomenon = now.optString("text");
            rt.temperature = now.optInt("temp");
            rt.sensoryTemp = now.optInt("feels_like");
            rt.relativeHumidity = now.optInt("rh");
            rt.windDirection = now.optString("wind_dir");
            rt.windPower = now.optString("wind_class");
            rt.updateTime = now.optString("uptime");
            result.realTimeWeather = rt;
        }
        JSONArray fcs = r.optJSONArray("forecasts");
        if (fcs != null) {
            List<WeatherSearchForecasts> list = new ArrayList<>();
            for (int i = 0; i < fcs.length(); i++) {
                JSONObject f = fcs.optJSONObject(i);
                if (f == null) continue;
                WeatherSearchForecasts fc = new WeatherSearchForecasts();
                fc.date = f.optString("date");
                fc.week = f.optString("week");
                fc.phenomenonDay = f.optString("text_day");
                fc.phenomenonNight = f.optString("text_night");
                fc.highestTemp = f.optInt("high");
                fc.lowestTemp = f.optInt("low");
                fc.windDirectionDay = f.optString("wd_day");
                fc.windDirectionNight = f.optString("wd_night");
                fc.windPowerDay = f.optString("wc_day");
                fc.windPowerNight = f.optString("wc_night");
                list.add(fc);
            }
            result.forecasts = list;
        }
    }
}
