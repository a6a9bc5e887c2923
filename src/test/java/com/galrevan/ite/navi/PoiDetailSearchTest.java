package com.galrevan.ite.navi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galrevan.ite.navi.activity.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.PoiDetail;
import stubs.server.BackendServer;
import stubs.server.EryaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A place opened in the search screen (as the nearby list opens it): its page asks the vendor server about it. */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailSearchTest {
    private BackendServer server;
    private EryaBackend erya;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        erya = new EryaBackend(server);
        System.setProperty("erya.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("erya.server");
        server.stop();
    }

    @Test
    public void placePageShowsThePlaceAndAsksForItsWeatherAndPhotos() throws Exception {
        PoiDetail poi = new PoiDetail();
        poi.title = "故宫博物院";
        poi.latitude = 39.916;
        poi.longitude = 116.397;
        poi.address = "北京市";
        poi.city = "北京市";
        Bundle bundle = new Bundle();
        bundle.putSerializable("naviPoiDetailBean", poi);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchResultBundle", bundle);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("故宫博物院", search.endInfo.name);

        long end = System.currentTimeMillis() + 10_000;
        while (erya.mapRequests.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String all = String.join("\n", erya.mapRequests);
        assertTrue(all, all.contains("rcg/carauto/weather/city/detail?province=北京市&city=北京市"));
        assertTrue(all, all.contains("rcg/carauto/navipoi/detail?provinceName=北京市&cityName=北京市&poiName=故宫博物院"));
        assertTrue(all, all.contains("rcg/carauto/navipoi/recommend?"));
    }
}
