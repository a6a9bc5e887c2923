package com.galrevan.ite.navi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galrevan.ite.navi.activity.IntroductionActivity;
import com.galrevan.ite.navi.activity.PicGridShowActivity;
import com.galrevan.ite.navi.activity.PicViewPagerActivity;
import com.galrevan.ite.navi.activity.SearchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
        // The stub starts with no place details, so only the requests themselves can be checked.
        // The property is cleared in stopServer.
        System.setProperty("erya.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("erya.server");
        server.stop();
    }

    @Test
    public void placePageShowsThePlaceAndAsksForItsWeatherAndPhotos() throws Exception {
        SearchActivity search = openPlace();
        assertEquals("故宫博物院", search.endInfo.name);

        long end = System.currentTimeMillis() + 10_000;
        // Weather, detail and recommendations make three requests. Wait until at least three are
        // recorded or 10 s pass; the assertions below then show whatever did arrive.
        while (erya.mapRequests.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Joined so a failing assertion prints every recorded request.
        String all = String.join("\n", erya.mapRequests);
        // Province and city come from the place opened in openPlace. This test sets no device
        // location.
        assertTrue(all, all.contains("rcg/carauto/weather/city/detail?province=北京市&city=北京市"));
        assertTrue(all, all.contains("rcg/carauto/navipoi/detail?provinceName=北京市&cityName=北京市&poiName=故宫博物院"));
        assertTrue(all, all.contains("rcg/carauto/navipoi/recommend?"));
    }

    @Test
    public void placePhotosOpenInAViewerAndTheIntroductionOnItsPage() throws Exception {
        JsonObject detail = new JsonObject();
        JsonArray pics = new JsonArray();
        pics.add(server.baseUrl() + "pic/1.jpg");
        pics.add(server.baseUrl() + "pic/2.jpg");
        detail.add("picUrls", pics);
        // The text holds a backslash followed by n, not a line break. The introduction page is
        // expected to show it as a real line break.
        detail.addProperty("introduce", "明清两代的皇家宫殿\\n旧称紫禁城");
        // Keyed by the place's title, which must match the title set in openPlace.
        erya.poiDetails.put("故宫博物院", detail);
        SearchActivity search = openPlace();

        long end = System.currentTimeMillis() + 10_000;
        // The photo row only becomes visible once a detail with pictures has arrived.
        while (search.poiDetailHolder.rlPicGaikuang.getVisibility() != android.view.View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        search.poiDetailHolder.ivGaikuang.performClick();
        Intent photos = shadowOf(search).getNextStartedActivity();
        assertEquals(PicViewPagerActivity.class.getName(), photos.getComponent().getClassName());
        PicViewPagerActivity pager = Robolectric.buildActivity(PicViewPagerActivity.class, photos).setup().get();
        // Position is shown as current/total: the first of the two pictures.
        assertEquals("1/2", pager.tvPosition.getText().toString());

        pager.rlShowPiclist.performClick();                       // all photos as a grid, one picked
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is opened for a result, and Robolectric does not hand that result back by
        // itself. It is delivered with receiveResult below.
        Intent grid = shadowOf(pager).getNextStartedActivityForResult().intent;
        PicGridShowActivity gridShow = Robolectric.buildActivity(PicGridShowActivity.class, grid).setup().get();
        // Position 1 is the second picture, so the pager is expected at "2/2".
        gridShow.gridview.performItemClick(null, 1, 1);
        shadowOf(pager).receiveResult(grid, shadowOf(gridShow).getResultCode(), shadowOf(gridShow).getResultIntent());
        assertEquals("2/2", pager.tvPosition.getText().toString());

        search.poiDetailHolder.rlGaikuang.performClick();         // the introduction, in full
        Intent intro = shadowOf(search).getNextStartedActivity();
        IntroductionActivity page = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        assertEquals("明清两代的皇家宫殿\n旧称紫禁城", page.tvIntroduce.getText().toString());
    }

    /**
     * Builds the bundle under the same keys the nearby list uses when it opens a place.
     */
    private SearchActivity openPlace() {
        PoiDetail poi = new PoiDetail();
        poi.title = "故宫博物院";
        poi.latitude = 39.916;
        poi.longitude = 116.397;
        poi.address = "北京市";
        poi.city = "北京市";
        poi.province = "北京市";
        Bundle bundle = new Bundle();
        bundle.putSerializable("naviPoiDetailBean", poi);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchResultBundle", bundle);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }
}
