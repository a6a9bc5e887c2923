package com.galrevan.ite.navi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.greenrobot.eventbus.EventBus;

import app.data.HistoryHelper;
import app.model.LocationEvent;
import app.model.PoiDetail;
import data.CarDataSessionManager;
import stubs.server.BackendServer;
import stubs.server.EryaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A place collected on its page is offered in the search screen's history, and reopens from it. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    private BackendServer server;
    private EryaBackend erya;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        erya = new EryaBackend(server);
        System.setProperty("erya.server", server.baseUrl());
        CarDataSessionManager.getDaoSession(RuntimeEnvironment.getApplication()).historyBeanDao.deleteAll();   // the session is static
        HistoryHelper.INSTANCE = null;   // and so is the history read from it
    }

    @After
    public void stopServer() {
        CarDataSessionManager.getDaoSession(RuntimeEnvironment.getApplication()).historyBeanDao.deleteAll();
        System.clearProperty("erya.server");
        server.stop();
    }

    @Test
    public void collectedPlaceIsInTheHistoryAndReopensWithItsProvinceAndCity() throws Exception {
        PoiDetail poi = new PoiDetail();
        poi.title = "西湖";
        poi.subtitle = "龙井路1号";
        poi.latitude = 30.25;
        poi.longitude = 120.14;
        poi.province = "浙江省";
        poi.city = "杭州市";
        poi.district = "西湖区";
        Bundle bundle = new Bundle();
        bundle.putSerializable("naviPoiDetailBean", poi);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchResultBundle", bundle);
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        page.poiDetailHolder.llCollect.performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EventBus.getDefault().post(new LocationEvent("杭州市", "浙江省", "西湖"));   // the link's next location update
        assertEquals(View.VISIBLE, search.historyList.getVisibility());
        assertEquals(1, search.historyList.getAdapter().getCount());
        erya.mapRequests.clear();
        search.historyList.performItemClick(null, 0, 0);
        assertEquals("西湖", search.endInfo.name);
        assertEquals("龙井路1号", search.endInfo.address);
        assertEquals("西湖区", search.endInfo.district);

        long end = System.currentTimeMillis() + 10_000;
        String all = "";
        while (!all.contains("weather/city/detail") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            all = String.join("\n", erya.mapRequests);
        }
        assertTrue(all, all.contains("weather/city/detail?province=浙江省&city=杭州市"));
    }

    @Test
    public void aPlaceWithoutCoordinatesDrawnIntoARecycledRowShowsNotThePreviousAddress() {
        collect("西湖", "龙井路1号", 30.25, 120.14);
        collect("西溪", "", 0, 0);   // a history record may have no coordinates

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EventBus.getDefault().post(new LocationEvent("杭州市", "浙江省", "西湖"));
        assertEquals(2, search.historyList.getAdapter().getCount());   // newest first: 西溪, 西湖
        View row = search.historyList.getAdapter().getView(1, null, search.historyList);
        TextView address = row.findViewById(R.id.tv_address);
        assertEquals("杭州市-西湖区-龙井路1号", address.getText().toString());

        row = search.historyList.getAdapter().getView(0, row, search.historyList);   // the row recycled
        assertEquals("西溪", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("", address.getText().toString());
        assertNotEquals(R.mipmap.icon_search_list, shadowOf(row.findViewById(R.id.iv).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aPlaceWithoutCoordinatesOffersNoNavigationToIt() {
        collect("西溪", "", 0, 0);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EventBus.getDefault().post(new LocationEvent("杭州市", "浙江省", "西湖"));
        View row = search.historyList.getAdapter().getView(0, null, search.historyList);
        assertEquals(View.GONE, row.findViewById(R.id.btn_gothere).getVisibility());
    }

    private void collect(String title, String subtitle, double latitude, double longitude) {
        PoiDetail poi = new PoiDetail();
        poi.title = title;
        poi.subtitle = subtitle;
        poi.latitude = latitude;
        poi.longitude = longitude;
        poi.province = "浙江省";
        poi.city = "杭州市";
        poi.district = "西湖区";
        Bundle bundle = new Bundle();
        bundle.putSerializable("naviPoiDetailBean", poi);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchResultBundle", bundle);
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        page.poiDetailHolder.llCollect.performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
    }
}
