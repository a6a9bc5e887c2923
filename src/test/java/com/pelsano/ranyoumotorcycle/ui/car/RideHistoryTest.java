package com.pelsano.ranyoumotorcycle.ui.car;

import android.content.Intent;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.adapter.home.HistoryTrackAdapter;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;
import com.pelsano.ranyoumotorcycle.beans.MyCarBean;
import com.pelsano.ranyoumotorcycle.ui.home.HistoryTrackMapActivity;
import com.pelsano.ranyoumotorcycle.ui.home.HomeHistoryTrackActivity;
import com.pelsano.ranyoumotorcycle.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Riding tracks of the older screens: the vehicle's rides listed newest first under a header for each
 * day, then only those of a chosen time range; a ride opened from the list shows its figures and its track.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = MotorcycleApp.class)
public class RideHistoryTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CarTestSupport.startSignedIn();
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("32", 1, null, null));
        LoginBean bean = SpUtil.getLoginBean();
        MyCarBean car = new MyCarBean();
        car.setImei("IMEI32");
        bean.setVehicleInfo(car);
        SpUtil.saveLoginBeanDate(CarTestSupport.MOBILE, bean, false);
    }

    @After
    public void tearDown() {
        SpUtil.getLoginBean().setVehicleInfo(null);
        server.stop();
    }

    @Test
    public void ridesListedByDayAndRange() throws Exception {
        server.vehicle.addTrack("32", "2026-12-10 08:00:00", "2026-12-10 08:30:00", 12345, 30, 60, 1_800_000L, "家", "公司");
        server.vehicle.addTrack("32", "2026-12-10 18:00:00", "2026-12-10 18:40:00", 13000, 28, 55, 2_400_000L, "公司", "家");
        server.vehicle.addTrack("32", "2026-12-12 09:00:00", "2026-12-12 09:20:00", 8000, 25, 50, 1_200_000L, "家", "湖边");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeHistoryTrackActivity.class);
        HomeHistoryTrackActivity a = Robolectric.buildActivity(HomeHistoryTrackActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv);
        CarTestSupport.waitUntil("rides listed", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5);
        HistoryTrackAdapter adapter = (HistoryTrackAdapter) rv.getAdapter();
        assertEquals(0, adapter.getData().get(0).getItemType()); // day header
        assertEquals("湖边", adapter.getData().get(1).getEndLocation()); // newest ride first
        assertEquals(0, adapter.getData().get(2).getItemType());

        a.getMViewModel().findHistoryTrackList(1, "2026-12-10 00:00:00", "2026-12-10 23:59:59");
        CarTestSupport.waitUntil("only that day", () -> adapter.getItemCount() == 3);
        assertEquals("家", adapter.getData().get(1).getEndLocation());

        // the evening ride opened: its distance, and the GPS points of that ride only
        server.vehicle.addTrackPoint("32", "2026-12-10 18:00:05", 30.25, 120.20, 20);
        server.vehicle.addTrackPoint("32", "2026-12-10 18:20:00", 30.27, 120.25, 35);
        server.vehicle.addTrackPoint("32", "2026-12-10 18:39:50", 30.29, 120.21, 28);
        server.vehicle.addTrackPoint("32", "2026-12-12 09:05:00", 30.10, 120.10, 30); // another ride
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(HistoryTrackMapActivity.class.getName(), open.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<HistoryTrackMapActivity> c =
                Robolectric.buildActivity(HistoryTrackMapActivity.class, open).setup();
        HistoryTrackMapActivity map = c.get();
        assertTrue(((TextView) map.findViewById(R.id.tvTrack)).getText().toString().startsWith("13"));
        CarTestSupport.waitUntil("the ride's points read", () -> server.vehicle.trackReads()
                .contains("IMEI32 2026-12-10 18:00:00..2026-12-10 18:40:00 3"), () -> server.vehicle.trackReads().toString());
        c.pause().stop().destroy();
    }
}
