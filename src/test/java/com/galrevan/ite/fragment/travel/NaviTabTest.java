package com.galrevan.ite.fragment.travel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galrevan.ite.Main2Activity;
import com.galrevan.ite.navi.activity.SearchActivity;
import com.galrevan.sdk.EryaSDK;
import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;
import stubs.server.EryaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The navigation tab of the link screen: the map, the big cities' weather from the vendor server, traffic, search. */
@RunWith(RobolectricTestRunner.class)
public class NaviTabTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which baseUrl then reports.
        server = BackendServer.start(0);
        EryaBackend erya = new EryaBackend(server);
        JsonObject beijing = new JsonObject();
        beijing.addProperty("cityId", 101010100L);
        beijing.addProperty("cityName", "北京");
        beijing.addProperty("provinceName", "北京");
        beijing.addProperty("weather", "晴");
        beijing.addProperty("dayTem", "12");
        beijing.addProperty("nightTem", "-2");
        beijing.addProperty("latitude", 39.90);
        beijing.addProperty("longitude", 116.40);
        erya.cityWeathers.add(beijing);
        // Must be set before the link screen is built so its requests go here; cleared after each
        // test so none is pointed at a stopped server.
        System.setProperty("erya.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("erya.server");
        server.stop();
    }

    @Test
    public void naviTabShowsTheMapWithWeatherAndOpensSearch() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CarTestSupport.mountExternalStorage();
        EryaSDK.init(RuntimeEnvironment.getApplication());
        EryaSDK.startConnect(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        Main2Activity link = Robolectric.buildActivity(Main2Activity.class, started).setup().get();

        link.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        TravelFragment navi = link.travelFragment;
        assertTrue(navi.isVisible());
        // The map view must have been moved into the tab's own frame.
        assertTrue(navi.mapView.getParent() == navi.mapFrame);

        // The weather answer arrives asynchronously and is handled on the main looper, so the
        // looper is run on each 50 ms turn for up to 10 s; if nothing arrives, get(0) throws.
        long end = System.currentTimeMillis() + 10_000;
        while (navi.weathers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("北京", navi.weathers.get(0).cityName);
        assertEquals("12", navi.weathers.get(0).tempHigh);

        navi.btnStatus.performClick();                 // traffic off, remembered
        // A default of true means a missing key fails as well.
        assertFalse(link.getSharedPreferences("mpreference", Context.MODE_PRIVATE).getBoolean("isTraffic", true));

        navi.getView().findViewById(com.galrevan.ite.R.id.tv_search).performClick();
        Intent search = shadowOf(link).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }
}
