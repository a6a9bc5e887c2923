package com.galrevan.ite.navi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.RoutechooseActivity;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DrivePlanPath;
import com.amap.api.services.route.DriveRoutePlanResult;
import com.amap.api.services.route.TimeInfo;
import com.amap.api.services.route.TimeInfosElement;
import com.amap.api.maps.model.LatLng;
import com.galrevan.ite.navi.activity.MapChooseActivity;
import com.galrevan.ite.navi.activity.TripPlanActivity;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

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
        NaviInfo2 end = new NaviInfo2();
        end.name = "中关村大厦";
        end.poiId = "B000A8UIN1";
        end.latitude = 39.983;
        end.longitude = 116.316;
        RoutechooseActivity route = openRoute(end);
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

    @Test
    public void backWhileChoosingAWayPointClosesTheChooserNotTheScreen() {
        NaviInfo2 end = new NaviInfo2();
        end.name = "中关村大厦";
        end.latitude = 39.983;
        end.longitude = 116.316;
        RoutechooseActivity route = openRoute(end);
        route.rlAddwaypoint.performClick();                    // a way point row: the chooser opens
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, route.cl_choose_start_end.getVisibility());
        assertEquals(1, route.wayRows.size());

        route.onBackPressed();                                 // the back key, nothing typed in the row
        assertFalse(route.isFinishing());
        assertEquals(View.GONE, route.cl_choose_start_end.getVisibility());
        assertEquals(0, route.ll_waylist_container.getChildCount());
        assertTrue(route.wayRows.isEmpty());
    }

    @Test
    public void aPlacePickedOnTheMapBecomesTheDestination() {
        NaviInfo2 square = new NaviInfo2();
        square.name = "天安门";
        RoutechooseActivity route = openRoute(square);
        route.onViewClicked(route.tvMapchoose);                // "pick on the map"
        Intent pick;                                           // the screens started so far, up to the map
        do {
            pick = shadowOf(route).getNextStartedActivityForResult().intent;
        } while (!MapChooseActivity.class.getName().equals(pick.getComponent().getClassName()));
        MapChooseActivity choose = Robolectric.buildActivity(MapChooseActivity.class, pick).setup().get();
        assertTrue(choose.isRouteChoose);

        // AMap's reverse geocode of the point under the marker: nothing around it ...
        choose.centerPoint = new LatLonPoint(39.983, 116.316);
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("北京市海淀区中关村大街27号");
        address.setProvince("北京市");
        address.setCity("北京市");
        address.setPois(new ArrayList<>());
        choose.onRegeocodeSearched(new RegeocodeResult(null, address), 1000);
        assertEquals(View.VISIBLE, choose.tv_noresult.getVisibility());
        // ... then a place: listed after the point itself, and picked
        address.setPois(Collections.singletonList(new PoiItem("B000A8UIN1", new LatLonPoint(39.983, 116.316), "中关村大厦", "中关村大街27号")));
        choose.onRegeocodeSearched(new RegeocodeResult(null, address), 1000);
        assertEquals(2, choose.chooseListview.getAdapter().getCount());
        assertEquals("[位置]", choose.poiItems.get(0).getTitle());
        choose.adapter.getView(1, null, choose.chooseListview).findViewById(R.id.btn_choose).performClick();
        assertTrue(choose.isFinishing());

        shadowOf(route).receiveResult(pick, 21, shadowOf(choose).getResultIntent());
        assertEquals("中关村大厦", route.editEnd.getText().toString());
        assertEquals(39.983, route.endPoint.latitude, 1e-9);
    }

    @Test
    public void departurePlanShowsADurationBarForEachDepartureTime() {
        // the AMap search consent, as the host app gives it once its user has agreed
        com.amap.api.services.core.ServiceSettings.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true);
        com.amap.api.services.core.ServiceSettings.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        Bundle routeBundle = new Bundle();                 // as the route screen's "trip plan" button sends it
        routeBundle.putParcelable("startPoint", new LatLng(39.90, 116.40));
        routeBundle.putParcelable("endPoint", new LatLng(39.983, 116.316));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripPlanActivity.class).putExtra("routeBundle", routeBundle);
        TripPlanActivity plan = Robolectric.buildActivity(TripPlanActivity.class, intent).setup().get();

        Calendar eight = Calendar.getInstance();
        eight.set(Calendar.HOUR_OF_DAY, 8);
        eight.set(Calendar.MINUTE, 0);
        eight.set(Calendar.SECOND, 0);
        List<TimeInfo> departures = new ArrayList<>();
        for (int i = 0; i < 4; i++) {                      // 08:00, 08:15, ... taking 30, 35, ... minutes
            TimeInfosElement element = new TimeInfosElement();
            element.setDuration(30 + 5 * i);
            element.setTMCs(new ArrayList<>());
            TimeInfo departure = new TimeInfo();
            departure.setStartTime(eight.getTimeInMillis() / 1000 + i * 900);
            departure.setElements(Collections.singletonList(element));
            departures.add(departure);
        }
        DrivePlanPath path = new DrivePlanPath();
        path.setDistance(12_300);
        path.setSteps(new ArrayList<>());
        DriveRoutePlanResult result = new DriveRoutePlanResult();
        result.setTimeInfos(departures);
        result.setPaths(Collections.singletonList(path));
        result.setStartPos(new LatLonPoint(39.90, 116.40));
        result.setTargetPos(new LatLonPoint(39.983, 116.316));
        plan.onDriveRoutePlanSearched(result, 1000);

        assertTrue(TripPlanActivity.routeReady);
        assertEquals(4, plan.travelView.dataList.size());
        assertEquals("08:15", plan.travelView.dataList.get(1).label);
        assertEquals("08:00", plan.travelView.startOffTimeText.getText().toString());
        assertEquals("08:30", plan.travelView.arriveTimeText.getText().toString());
    }

    /** The route screen as the link screen's navigation opens it (the link screen gives AMap the privacy consent). */
    private static RoutechooseActivity openRoute(NaviInfo2 end) {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CarTestSupport.mountExternalStorage();
        com.galrevan.sdk.EryaSDK.init(RuntimeEnvironment.getApplication());
        com.galrevan.sdk.EryaSDK.startConnect(host);
        Robolectric.buildActivity(com.galrevan.ite.Main2Activity.class, shadowOf(host).getNextStartedActivity()).setup();
        Bundle bundle = new Bundle();
        bundle.putSerializable("endInfo", end);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutechooseActivity.class).putExtra("endBundle", bundle);
        return Robolectric.buildActivity(RoutechooseActivity.class, intent).setup().get();
    }
}
