package com.pelsano.ranyoumotorcycle.ui.car;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.app.Constants;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.beans.DealerInfo;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;
import com.pelsano.ranyoumotorcycle.beans.MyCarBean;
import com.pelsano.ranyoumotorcycle.ui.home.HomeMainFragment;
import com.pelsano.ranyoumotorcycle.ui.home.HomeMapActivity;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older car screens (health, booking maintenance, the vehicle on the map): the vehicle
 * state page with the days and km left to the next maintenance, the maintenance page it opens, a maintenance record
 * kept with a dealer chosen on the home map, the home map with the bike, and the fuel page that opens the map of
 * fuel stations.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = MotorcycleApp.class)
public class OldCarScreensTest {
    private static final long DAY = 24L * 3600 * 1000;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CarTestSupport.startSignedIn();
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("33", 1, null, null));
        LoginBean bean = SpUtil.getLoginBean();
        MyCarBean car = new MyCarBean();
        car.setImei("IMEI33");
        car.setVin("VIN33");
        bean.setVehicleInfo(car);
        SpUtil.saveLoginBeanDate(CarTestSupport.MOBILE, bean, false);
    }

    private final List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> c : opened) c.pause().stop().destroy(); // their polls and map location
        SpUtil.getLoginBean().setVehicleInfo(null);
        server.stop();
    }

    private <T extends Activity> T open(Class<T> screen, Intent i) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(screen, i).setup();
        opened.add(c);
        return c.get();
    }

    private static Intent next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("a screen was opened", i != null);
        return i;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The state page shows the time and km left to the next maintenance; its maintenance page lists the next
     * programs with their sum; a record kept there with a dealer chosen on the map moves the next one on.
     */
    @Test
    public void maintenanceDueThenRecorded() throws Exception {
        server.vehicle.setMaintenanceRule("33", 7, 6, 3000, System.currentTimeMillis() - 30 * DAY + 2 * 3600_000L,
                "机油:120.5", "机滤:30");
        server.main.addDealer(dealer());

        CarStateActivity state = open(CarStateActivity.class, new Intent(RuntimeEnvironment.getApplication(), CarStateActivity.class));
        CarTestSupport.waitUntil("days left shown", () -> text(state, R.id.tvLeftTime).equals("150天"), () -> text(state, R.id.tvLeftTime));
        assertTrue(text(state, R.id.tvLeftKm), text(state, R.id.tvLeftKm).startsWith("3000"));

        state.findViewById(R.id.llyywb).performClick();
        Intent toPlan = next(state);
        assertEquals(7, toPlan.getIntExtra("rid", 0));
        ScheduledMaintenanceActivity plan = open(ScheduledMaintenanceActivity.class, toPlan);
        CarTestSupport.waitUntil("programs listed", () -> ((RecyclerView) plan.findViewById(R.id.rv)).getAdapter().getItemCount() == 2);
        assertEquals("150.5元", text(plan, R.id.tvTotalMoney));

        plan.findViewById(R.id.tvAddMaintenance).performClick();
        AddMaintenanceActivity add = open(AddMaintenanceActivity.class, next(plan));
        ((TextView) add.findViewById(R.id.tvSelecTime)).setText("2026-12-01 10:00"); // as the time picker sets it
        ((EditText) add.findViewById(R.id.etMileage)).setText("1500");
        add.findViewById(R.id.btSubmit).performClick(); // no dealer yet: refused on the phone
        Thread.sleep(300);
        CarTestSupport.waitUntil("idle", () -> true);
        assertTrue(server.vehicle.maintenanceRecords("33").isEmpty());

        add.findViewById(R.id.tvSelectLocat).performClick();
        Intent toMap = next(add);
        assertEquals(HomeMapActivity.TYPE_DEALER, toMap.getIntExtra("type", -1));
        HomeMapActivity map = open(HomeMapActivity.class, toMap);
        CarTestSupport.waitUntil("dealers on the map", () -> dealers(map) != null && dealers(map).size() == 1);
        set(map, "poiId", "D1"); // the rider taps the dealer's marker
        map.findViewById(R.id.btGoAddress).performClick();
        ShadowActivity shadowMap = shadowOf(map);
        assertTrue(map.isFinishing());
        assertEquals(Constants.SELECT_DEALER_SUCCESS, shadowMap.getResultCode());
        shadowOf(add).receiveResult(toMap, shadowMap.getResultCode(), shadowMap.getResultIntent());
        assertEquals("西湖摩托", text(add, R.id.tvSelectLocat));

        Thread.sleep(300); // past the click guard
        add.findViewById(R.id.btSubmit).performClick();
        CarTestSupport.waitUntil("record kept", add::isFinishing);
        JsonObject rec = server.vehicle.maintenanceRecords("33").get(0);
        assertEquals("D1", rec.get("dealerCode").getAsString());
        assertEquals(1500, rec.get("maintenanceMileage").getAsInt());
        assertEquals(Constants.WILL_FINISH_PREVIOUS_ACTIVITY, shadowOf(add).getResultCode());

        CarStateActivity again = open(CarStateActivity.class, new Intent(RuntimeEnvironment.getApplication(), CarStateActivity.class));
        CarTestSupport.waitUntil("next due from the record", () -> text(again, R.id.tvLeftKm).startsWith("4500"), () -> text(again, R.id.tvLeftKm));
    }

    /** The state page shows the score and the time of the vehicle's last state check, from its extra info. */
    @Test
    public void stateShowsLastCheckScore() throws Exception {
        long at = 1_700_000_000_000L;
        server.vehicle.putDetection("33", at, java.util.Arrays.asList("BMS:电池管理系统", "ECU:发动机控制单元"),
                java.util.Collections.singletonList("ECU"));
        CarStateActivity state = open(CarStateActivity.class, new Intent(RuntimeEnvironment.getApplication(), CarStateActivity.class));
        String when = "上次检测时间" + com.pelsano.baselib.utils.TimeUtil.INSTANCE.timeFormat(at, "yyyy-MM-dd HH:mm");
        CarTestSupport.waitUntil("last check shown", () -> text(state, R.id.tvCheckTime).equals(when), () -> text(state, R.id.tvCheckTime));
        assertEquals("95", ((com.pelsano.ranyoumotorcycle.widget.ImageViewCarConditionScore)
                state.findViewById(R.id.imageViewCarConditionScore)).getMScore());
        assertEquals(95, SpUtil.getGrade());
    }

    /** From the maintenance page a dealer is booked on the map at a chosen time; a second booking is refused. */
    @Test
    public void maintenanceBookedAtDealer() throws Exception {
        server.vehicle.setMaintenanceRule("33", 7, 6, 3000, System.currentTimeMillis());
        server.main.addDealer(dealer());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ScheduledMaintenanceActivity.class).putExtra("rid", 7);
        ScheduledMaintenanceActivity plan = open(ScheduledMaintenanceActivity.class, i);
        for (int n = 0; n < 2; n++) {
            plan.findViewById(R.id.tvAddLocation).performClick();
            Intent toMap = next(plan);
            assertEquals(HomeMapActivity.TYPE_ORDER, toMap.getIntExtra("type", -1));
            HomeMapActivity map = open(HomeMapActivity.class, toMap);
            CarTestSupport.waitUntil("dealers on the map", () -> dealers(map) != null && dealers(map).size() == 1);
            set(map, "poiId", "D1"); // the rider taps the dealer's marker
            map.findViewById(R.id.btGoAddress).performClick(); // 预约: the time picker
            android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            clickText(picker.getWindow().getDecorView(), "确定");
            if (n == 0) {
                CarTestSupport.waitUntil("booked", map::isFinishing);
                assertEquals(Constants.WILL_FINISH_PREVIOUS_ACTIVITY, shadowOf(map).getResultCode());
            } else {
                CarTestSupport.waitUntil("refused", () -> "已有保养预约记录".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
                assertTrue(!map.isFinishing());
            }
            Thread.sleep(300); // past the click guard
        }
        List<JsonObject> booked = server.vehicle.bookings("33");
        assertEquals(1, booked.size());
        assertEquals("D1", booked.get(0).get("dealerCode").getAsString());
        assertEquals("7", booked.get(0).get("rid").getAsString());
    }

    private static JsonObject dealer() {
        JsonObject dealer = new JsonObject();
        dealer.addProperty("dealerCode", "D1");
        dealer.addProperty("dealerName", "西湖摩托");
        dealer.addProperty("dealerAdd", "文三路 1 号");
        dealer.addProperty("latitude", 30.25);
        dealer.addProperty("longitude", 120.2);
        return dealer;
    }

    private static void clickText(android.view.View v, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        v.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text, !found.isEmpty());
        found.get(0).performClick();
    }

    /** The home map, opened from the home page's map button, puts the bike where the server last saw it. */
    @Test
    public void homeMapShowsTheBike() throws Exception {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeMainFragment()).commitNow();
        host.findViewById(R.id.btMap).performClick();
        Object utils = get(open(HomeMapActivity.class, next(host)), "mMapUtils");
        CarTestSupport.waitUntil("bike on the map", () -> get(utils, "mCarMarker") != null);
        com.amap.api.maps.model.LatLng at = ((com.amap.api.maps.model.Marker) get(utils, "mCarMarker")).getPosition();
        assertEquals(31.2304, at.latitude, 1e-6);
        assertEquals(121.4737, at.longitude, 1e-6);
    }

    /** Low fuel is shown as a warning, and the page's button opens the map of fuel stations nearby. */
    @Test
    public void lowFuelOpensStationsMap() throws Exception {
        CarOilActivity oil = open(CarOilActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarOilActivity.class).putExtra("data", 15));
        assertTrue(text(oil, R.id.tvState), text(oil, R.id.tvState).contains("油量低，请及时加油"));
        oil.findViewById(R.id.btSure).performClick();
        Intent toMap = next(oil);
        assertEquals(HomeMapActivity.class.getName(), toMap.getComponent().getClassName());
        assertEquals(HomeMapActivity.TYPE_OIL, toMap.getIntExtra("type", -1));
    }

    @SuppressWarnings("unchecked")
    private static List<DealerInfo> dealers(HomeMapActivity map) {
        return (List<DealerInfo>) get(map, "mDealersList");
    }

    private static Object get(Object o, String field) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Object o, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }
}
