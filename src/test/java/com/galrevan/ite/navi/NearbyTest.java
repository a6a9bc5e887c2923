package com.galrevan.ite.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galrevan.ite.Main2Activity;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.NearbyMainActivity;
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

import app.model.PoiDetail;
import city.LocationHolder;
import stubs.server.BackendServer;
import stubs.server.EryaBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** "Nearby" from the navigation tab: the city's weather and the places recommended by the vendor server, categories. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // The app reaches this stub through the erya.server property, which is set below from the
        // started server's own address. Nothing here depends on a fixed port.
        server = BackendServer.start(0);
        EryaBackend erya = new EryaBackend(server);
        erya.cityWeather.addProperty("weather", "晴");
        erya.cityWeather.addProperty("dayTem", "12");
        erya.cityWeather.addProperty("nightTem", "-2");
        JsonObject park = new JsonObject();
        park.addProperty("title", "颐和园");
        park.addProperty("latitude", 39.999);
        park.addProperty("longitude", 116.275);
        erya.recommendations.add(park);
        // This is set only after the stub's weather and recommendations are filled in. System
        // properties outlive the test, so stopServer clears it.
        System.setProperty("erya.server", server.baseUrl());
        // The process-wide location is what the weather request and the distances in the list use.
        // The distance to the park works out to 3.9 km, as checked below.
        LocationHolder here = LocationHolder.SingletonHolder.INSTANCE;
        here.province = "北京市";
        here.city = "北京市";
        here.latitude = 39.983;
        here.longitude = 116.316;
    }

    @After
    public void stopServer() {
        System.clearProperty("erya.server");
        // The singleton outlives this test, so its city is cleared for the tests that follow.
        LocationHolder.SingletonHolder.INSTANCE.city = null;
        server.stop();
    }

    @Test
    public void nearbyShowsWeatherAndRecommendationsAndOpensSearch() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CarTestSupport.mountExternalStorage();
        EryaSDK.init(RuntimeEnvironment.getApplication());
        EryaSDK.startConnect(host);
        // The link screen is built from the intent that startConnect sent from the host, as the
        // main app enters it.
        Main2Activity link = Robolectric.buildActivity(Main2Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        link.selectTab(1);
        // Idle so the tab switch's posted work runs before the travel fragment's view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        link.travelFragment.getView().findViewById(R.id.btn_nearby).performClick();
        Intent open = shadowOf(link).getNextStartedActivity();
        NearbyMainActivity nearby = Robolectric.buildActivity(NearbyMainActivity.class, open).setup().get();

        // Replies arrive on background threads. Poll for up to 10 s, idling the main looper each
        // round so callbacks posted to it run.
        long end = System.currentTimeMillis() + 10_000;
        while ((nearby.poiList.isEmpty() || nearby.tvTemperature.getText().length() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The range is the night value, then the day value: nightTem -2 and dayTem 12 give
        // "-2~12℃".
        assertEquals("-2~12℃", nearby.tvTemperature.getText().toString());
        assertEquals("颐和园", nearby.poiList.get(0).title);
        android.view.View row = nearby.listNearby.getAdapter().getView(0, null, nearby.listNearby);   // its row in the list
        assertEquals("颐和园", ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Here is 39.983/116.316 and the park is 39.999/116.275. That is about 1.78 km north and
        // 3.49 km west (the longitude is scaled by cos 40°), giving √(1.78² + 3.49²) ≈ 3.92, shown
        // as "3.9公里".
        assertEquals("3.9公里", ((android.widget.TextView) row.findViewById(R.id.tv_dis)).getText().toString());

        nearby.listNearby.performItemClick(null, 0, 0);          // a recommended place: its page in search
        Bundle place = shadowOf(nearby).getNextStartedActivity().getBundleExtra("searchResultBundle");
        PoiDetail poi = (PoiDetail) place.getSerializable("naviPoiDetailBean");
        assertEquals("颐和园", poi.title);
        assertEquals(39.999, poi.latitude, 1e-9);

        nearby.gridView.performItemClick(null, 3, 0);            // a category: searched around here
        Intent search = shadowOf(nearby).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("加油站", search.getBundleExtra("searchResultBundle").getString("nearbySearchTxt"));
    }
}
