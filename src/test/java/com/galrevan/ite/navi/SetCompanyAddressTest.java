package com.galrevan.ite.navi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.galrevan.ite.navi.activity.NaviPossibleActivity;
import com.galrevan.ite.navi.activity.SetAddressDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Locale;

import app.model.PoiRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting the company address: the places matching a keyword, one picked, saved as the company. */
@RunWith(RobolectricTestRunner.class)
public class SetCompanyAddressTest {

    @Test
    public void aPickedPlaceIsSavedAsTheCompany() {
        Bundle search = new Bundle();
        search.putString("searchTxt", "中关村");
        search.putInt("setType", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviPossibleActivity.class)
                .putExtra("searchTxtBundle", search);
        NaviPossibleActivity possible = Robolectric.buildActivity(NaviPossibleActivity.class, intent).setup().get();
        assertEquals("中关村", possible.searchText);

        possible.onPoiSearched(null, 1802);                      // AMap answers with an error: "no result"
        assertEquals(View.VISIBLE, possible.tv_noresult.getVisibility());

        ArrayList<PoiItem> places = new ArrayList<>();
        places.add(new PoiItem("B000A8UIN1", new LatLonPoint(39.983, 116.316), "中关村大厦", "海淀区中关村大街27号"));
        possible.onPoiSearched(PoiResult.createPagedResult(null, null, null, null, 20, 1, places), 1000);
        assertEquals(View.GONE, possible.tv_noresult.getVisibility());

        possible.listview.performItemClick(null, 1, 0);          // row 0 is the list's indicator
        Intent next = shadowOf(possible).getNextStartedActivity();
        assertEquals(SetAddressDetailActivity.class.getName(), next.getComponent().getClassName());

        SetAddressDetailActivity detail = Robolectric.buildActivity(SetAddressDetailActivity.class, next).setup().get();
        assertEquals("中关村大厦", detail.tvName.getText().toString());
        detail.rlSet.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences company = possible.getSharedPreferences("COMPANY", Context.MODE_PRIVATE);
        assertEquals("中关村大厦", company.getString("NAME", null));
        assertEquals("39.983", company.getString("LATITUDE", null));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPlaceOpensWhereTheDecimalSeparatorIsAComma() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            PoiRecord place = new PoiRecord();
            place.title = "中关村大厦";
            place.latitude = 39.983;
            place.longitude = 116.316;
            Bundle bundle = new Bundle();
            bundle.putInt("setType", 2);
            bundle.putSerializable("addressDetailBean", place);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetAddressDetailActivity.class)
                    .putExtra("SetHomeAndcompanyActivity", bundle);
            SetAddressDetailActivity detail = Robolectric.buildActivity(SetAddressDetailActivity.class, intent).setup().get();
            assertEquals("中关村大厦", detail.tvName.getText().toString());
            assertTrue(detail.tv_distance.getText().toString().matches("[0-9.]+(公里|米)"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
