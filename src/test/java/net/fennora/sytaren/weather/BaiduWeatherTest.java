package net.fennora.sytaren.weather;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.fennora.sytaren.weather.entity.WeatherInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Weather through the Baidu engine: WeatherSDK asks the Baidu weather search, whose
 * stand-in asks the weather server stand-in named by "baidu.weather.server".
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduWeatherTest {
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = new WeatherServer(0).start();
        System.setProperty("baidu.weather.server", server.baseUrl());
        JsonObject location = new JsonObject();
        location.addProperty("province", "上海市");
        location.addProperty("city", "上海市");
        location.addProperty("name", "黄浦区");
        JsonObject now = new JsonObject();
        now.addProperty("text", "多云");
        now.addProperty("temp", 21);
        now.addProperty("rh", 64);
        now.addProperty("wind_dir", "东南风");
        now.addProperty("wind_class", "3级");
        now.addProperty("uptime", "20261213110000");
        JsonArray forecasts = new JsonArray();
        for (int i = 0; i < 5; i++) {
            JsonObject f = new JsonObject();
            f.addProperty("date", "2026-12-1" + (3 + i));
            f.addProperty("week", "星期" + "日一二三四".charAt(i));
            f.addProperty("text_day", "晴");
            f.addProperty("text_night", "阴");
            f.addProperty("high", 15 + i);
            f.addProperty("low", 5 + i);
            forecasts.add(f);
        }
        server.setWeather("310101", location, now, forecasts);
        WeatherSDK.INSTANCE.init(RuntimeEnvironment.getApplication());
        WeatherSDK.INSTANCE.setType(WeatherPlatformType.BMap);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("baidu.weather.server");
    }

    private WeatherInfo query(boolean live, String district) throws InterruptedException {
        List<Object> got = new ArrayList<>();
        WeatherSDK.INSTANCE.getWeatherInfo(live, district, info -> got.add(info == null ? "null" : info));
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("one answer", 1, got.size());
        return got.get(0) instanceof WeatherInfo ? (WeatherInfo) got.get(0) : null;
    }

    @Test
    public void liveWeatherComesFromTheServerThenFromCache() throws Exception {
        WeatherInfo live = query(true, "310101");
        assertNotNull(live);
        assertEquals("黄浦区", live.getCity());
        assertEquals("21", live.getLives().getTemperature());
        assertEquals("多云", live.getLives().getWeather());
        assertEquals("3级", live.getLives().getWindPower());

        WeatherInfo again = query(true, "310101");
        assertEquals("21", again.getLives().getTemperature());
        assertEquals("the second ask is answered from the cache", 1, server.queries().size());
    }

    @Test
    public void forecastKeepsFourDaysAndUnknownDistrictGivesNull() throws Exception {
        WeatherInfo fc = query(false, "310101");
        assertEquals(4, fc.getForecasts().size());
        assertEquals("15", fc.getForecasts().get(0).getDayTemp());
        assertEquals("5", fc.getForecasts().get(0).getNightTemp());

        assertNull(query(true, "999999"));
    }

    @Test
    public void districtWithNoWeatherAskedAgainDoesNotGetTheLastDistrictsWeather() throws Exception {
        assertNotNull(query(true, "310101"));
        assertNull(query(true, "999999"));
        assertNull("黄浦区's weather is not given for 999999", query(true, "999999"));
    }
}
