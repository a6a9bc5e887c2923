package net.fennora.sytaren.navi.utils;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.weather.WeatherPlatformType;
import net.fennora.sytaren.weather.WeatherSDK;
import net.fennora.sytaren.weather.entity.WeatherInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live weather that WeatherPresenter fetches reaches every registered listener on the main
 * thread, also when one of them unregisters itself once it has the weather.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherPresenterTest {
    private WeatherServer weather;

    @After
    public void tearDown() {
        if (weather != null) weather.stop();
        System.clearProperty("baidu.weather.server");
        WeatherSDK.INSTANCE.setType(WeatherPlatformType.AMap);
    }

    @Test
    public void listenerThatUnregistersItselfLeavesTheOthersTheirWeather() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // an earlier test's presenter keeps that test's listeners and weather
        ReflectionHelpers.setStaticField(WeatherPresenter.class, "instance", null);
        weather = new WeatherServer(0).start();
        System.setProperty("baidu.weather.server", weather.baseUrl());
        JsonObject location = new JsonObject();
        location.addProperty("province", "上海市");
        location.addProperty("city", "上海市");
        location.addProperty("name", "黄浦区");
        JsonObject now = new JsonObject();
        now.addProperty("text", "小雨");
        now.addProperty("temp", 12);
        now.addProperty("rh", 80);
        now.addProperty("wind_dir", "北风");
        now.addProperty("wind_class", "2级");
        now.addProperty("uptime", "20261213090000");
        weather.setWeather("440103", location, now, new JsonArray());
        WeatherSDK.INSTANCE.init(app);
        WeatherSDK.INSTANCE.setType(WeatherPlatformType.BMap);

        WeatherPresenter presenter = WeatherPresenter.getPresenter();
        List<String> heard = new CopyOnWriteArrayList<>();
        presenter.registerLiveWeatherLooper(info -> heard.add("staying " + info.getAdCode()));
        presenter.registerLiveWeatherLooper(new WeatherPresenter.OnWeatherListener() {
            @Override
            public void onLocalWeatherLiveResult(WeatherInfo info) {
                heard.add("once " + info.getAdCode());
                presenter.unRegisterLiveWeatherLooper(this);
            }
        });
        presenter.getWeatherInfo(true, "440103", null);
        for (int i = 0; i < 200 && heard.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[staying 440103, once 440103]", heard.toString());
    }
}
