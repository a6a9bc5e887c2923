package com.galrevan.ite.navi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.RoutechooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.NaviInfo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Planning a route to a place picked on the map ("go there"), and the answers of the route engine. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanTest {

    @Test
    public void goThereCalculatesTheRouteAndAFailureOffersARetry() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.galrevan.sdk.EryaSDK.init(RuntimeEnvironment.getApplication());
        com.galrevan.sdk.EryaSDK.startConnect(host);
        Robolectric.buildActivity(com.galrevan.ite.Main2Activity.class, shadowOf(host).getNextStartedActivity()).setup();
        NaviInfo2 end = new NaviInfo2();
        end.name = "中关村大厦";
        end.poiId = "B000A8UIN1";
        end.latitude = 39.983;
        end.longitude = 116.316;
        Bundle bundle = new Bundle();
        bundle.putSerializable("endInfo", end);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutechooseActivity.class).putExtra("endBundle", bundle);
        RoutechooseActivity route = Robolectric.buildActivity(RoutechooseActivity.class, intent).setup().get();
        assertEquals("中关村大厦", route.editEnd.getText().toString());
        assertEquals(route, route.routeCalcHolder.callback);
        // AMap's route engine answers through RouteCalcHolder: a failure offers a retry ...
        route.routeCalcHolder.onCalculateRouteFailure(new AMapCalcRouteResult(2));
        assertEquals(View.GONE, route.rl_calculate_loading.getVisibility());
        assertEquals(View.VISIBLE, route.rlCannotcalculate.getVisibility());
        assertEquals("路线规划失败，请重试", route.tv_nonet.getText().toString());
        assertTrue(route.rlCannotcalculate.isEnabled());

        // ... except on foot over a too long distance (error 20)
        route.findViewById(R.id.rl_foot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, route.traveMode);
        route.routeCalcHolder.onCalculateRouteFailure(new AMapCalcRouteResult(20));
        assertEquals("步行距离较远，建议您更换出行方式", route.tv_nonet.getText().toString());
        assertFalse(route.rlCannotcalculate.isEnabled());
    }
}
