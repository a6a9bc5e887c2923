package net.fennora.sytaren.navi;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.navi.hud.HUDManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.weather.WeatherPlatformType;
import net.fennora.sytaren.weather.WeatherSDK;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.HeadUnitStandIn;
import stubs.server.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The HUD and the weather from the head unit's side: it enables the phone's HUD (C2P 0x10040) and gets the
 * turn info (P2C 0x20110); it asks for the weather (C2P QUERY_WEATHER) and gets it (P2C
 * WEATHER_RESULT) for the district of the rider's last location, from the weather server stand-in.
 * DisplayService is the link's callback, as EcManager sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitHudWeatherTest {
    private HeadUnitStandIn hu;
    private WeatherServer weather;

    @After
    public void tearDown() throws InterruptedException {
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(null);
        if (weather != null) weather.stop();
        System.clearProperty("baidu.weather.server");
        WeatherSDK.INSTANCE.setType(WeatherPlatformType.AMap);
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().remove("districtCode").commit();
    }

    @Test
    public void headUnitGetsHudInfoAndWeather() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // a link made by an earlier test keeps that test's app
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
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
        // the rider's last location fix, as LocationProviderProxy keeps it
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putString("districtCode", "440103").commit();

        assertTrue(PXCService.getInstance(app).startListener(true).isSuccess);
        new DisplayService();
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        HeadUnitRequestsTest.joinHeadUnit(hu, HeadUnitStandIn.clientInfo("HU-STANDIN-1"));

        assertFalse(PXCService.getInstance(app).getPXCForCar().isPhoneHUDDownload2Car());
        assertEquals(0x10041, hu.send(0x10040, "{\"supportFunction\":1,\"maxNaviIcon\":75}").cmd);
        HeadUnitStandIn.Frame hud = hu.awaitP2C(0x20110, 5000);
        assertNotNull("the HUD info reaches the head unit once enabled", hud);
        assertEquals("not navigating", 1, new JSONObject(hud.text()).getInt("status"));
        assertTrue(PXCService.getInstance(app).getPXCForCar().isPhoneHUDDownload2Car());
        // the head unit knows icons up to 75: the turn info's icons are numbered in its extended table
        assertEquals(58, HUDManager.convertPxcSendIcon(17));

        assertEquals(0x10631, hu.send(0x10630, (String) null).cmd);
        HeadUnitStandIn.Frame result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = hu.awaitP2C(131904, 50);
        }
        assertNotNull("the weather reaches the head unit", result);
        JSONObject json = new JSONObject(result.text());
        assertEquals("小雨", json.getString("weather"));
        assertEquals("12", json.getString("temperature"));
        assertEquals("黄浦区", json.getString("city"));
    }
}
