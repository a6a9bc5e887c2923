package com.pelsano.ranyoumotorcycle.ui.car;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.ui.market.motor.MotorMallActivity;
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate;
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomWebViewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;
import stubs.server.MotorcycleBle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Vehicle-tab screens opened from the control grid with the vehicle's carId: dashboard theme (43), health and tyres (45),
 * the vehicle on the map with nearby dealers (47), roadside rescue (54); demoing a model from the motorcycle mall (57).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = MotorcycleApp.class)
public class VehicleServicesTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CarTestSupport.startSignedIn();
    }

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) { // the screens go as the system ends them (EventBus, map, requests)
            try { opened.get(i).pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        BluetoothOperate.Companion.getMInstance().disBle();
        server.stop();
    }

    private <T extends android.app.Activity> T open(Class<T> screen, String carId) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("carId", carId));
    }

    private <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> a = Robolectric.buildActivity(screen, intent).setup();
        opened.add(a);
        return a.get();
    }

    /** The tyres the T-Box reported are shown; a self-check run over BLE lists each system and reaches the server. */
    @Test
    public void healthCheckOverBleAndTyres() throws Exception {
        MotorcycleBle bike = connectedBike("QJ-SRK-16", "AA:BB:CC:DD:EE:16", "v16");
        server.vehicle.putTyres("v16", 250, true, 180, false, 31);

        MotorHealthActivity a = open(MotorHealthActivity.class, "v16");
        TextView front = a.findViewById(R.id.text_left_pressure_value), back = a.findViewById(R.id.text_right_pressure_status);
        CarTestSupport.waitUntil("tyres shown", () -> "250kpa".contentEquals(front.getText()));
        assertEquals(a.getString(R.string.vehicle_health_abnormal), back.getText().toString());
        TextView time = a.findViewById(R.id.check_time);
        CarTestSupport.waitUntil("no check yet", () -> "请在启动车辆后，点击立即检测".contentEquals(time.getText()));

        a.findViewById(R.id.btn_check_now).performClick();
        RecyclerView list = a.findViewById(R.id.recycler_check);
        CarTestSupport.waitUntil("self-check listed", () -> list.getAdapter().getItemCount() == 2,
                () -> bike.received + " " + list.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.vehicle_health_normal), itemValue(list, 0));
        assertEquals(a.getString(R.string.vehicle_health_abnormal), itemValue(list, 1));
        CarTestSupport.waitUntil("kept on the server", () -> server.vehicle.health("v16") != null);
        JsonObject abs = server.vehicle.health("v16").getAsJsonArray("list").get(1).getAsJsonObject();
        assertEquals("03", abs.get("type").getAsString());
        assertTrue(abs.get("isError").getAsBoolean());
    }

    /** A Bluetooth-only bike of the rider, found and authenticated as the vehicle tab does it. */
    private MotorcycleBle connectedBike(String name, String mac, String vid) throws Exception {
        MotorcycleBle bike = new MotorcycleBle(name, mac, "0123456789abcdef");
        CarTestSupport.allowBluetooth();
        bike.advertise();
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle(vid, 4, bike.name, bike.presetKey));
        BluetoothOperate ble = BluetoothOperate.Companion.getMInstance();
        ble.scanBle(Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get(), bike.name, bike.presetKey, false);
        CarTestSupport.waitUntil("BLE authenticated", ble::isConnected);
        return bike;
    }

    /** The dashboard theme's start-up effects are offered; the one chosen is set on the bike over BLE, then saved on the server. */
    @Test
    public void dashboardThemeSetOverBle() throws Exception {
        MotorcycleBle bike = connectedBike("QJ-SRK-19", "AA:BB:CC:DD:EE:19", "v19");
        server.vehicle.addIShowEffects("v19", "0744", 2);
        IShowActivity a = open(IShowActivity.class, "v19");
        CarTestSupport.waitUntil("settings read from the bike", () -> bike.received.stream().anyMatch(c -> c.startsWith("20FE")));
        View[] sure = new View[1];
        CarTestSupport.waitUntil("effects offered", () -> {
            View root = a.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return (sure[0] = a.findViewById(R.id.text_sure)) != null;
        });
        // The banner turns its pages by itself: the effect applied is the one shown at the click.
        String shown = ((TextView) a.findViewById(R.id.text_title)).getText().toString().substring(2);
        sure[0].performClick();
        CarTestSupport.waitUntil("set on the bike", () -> ("0" + shown).equals(bike.params.get("0744")), () -> bike.received.toString());
        CarTestSupport.waitUntil("saved on the server", () -> shown.equals(server.vehicle.condition("v19", "0744")));
        // once saved, the screen shows that effect as the one in use
        com.youth.banner.Banner<?, ?> banner = a.findViewById(R.id.banner);
        CarTestSupport.waitUntil("shown in use", () -> ((com.pelsano.ranyoumotorcycle.beans.car.IShowBean)
                banner.getAdapter().getData(Integer.parseInt(shown) - 1)).isChoose());
    }

    /** The result shown on a row, laid out on a phone-sized screen (the generated row fills it). */
    private static String itemValue(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_motor_inspection_value)).getText().toString();
    }

    /** The vehicle tab shows the rescue entry for a paid service; a rescue is asked for the vehicle (its VIN): service, place picked on the map page, phone; the order reaches the server. */
    @Test
    public void roadsideRescueOrdered() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v17", 1, null, null));
        server.vehicle.payService("v17");
        androidx.appcompat.app.AppCompatActivity host = start(androidx.appcompat.app.AppCompatActivity.class, new Intent());
        CarMainFragment tab = CarMainFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView entries = tab.requireView().findViewById(R.id.recycler_service);
        CarTestSupport.waitUntil("rescue entry shown", () -> entries.getAdapter().getItemCount() == 5);
        entries.measure(0, 0);
        entries.layout(0, 0, 1080, 1920);
        entries.findViewHolderForAdapterPosition(0).itemView.performClick(); // 道路救援
        Intent toRescue = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals("v17", toRescue.getStringExtra("carId"));
        RoadsideServiceActivity a = start(RoadsideServiceActivity.class, toRescue);
        TextView vin = a.findViewById(R.id.text_vin);
        RecyclerView services = a.findViewById(R.id.recycler);
        CarTestSupport.waitUntil("vehicle and services shown", () -> "VINv17".contentEquals(vin.getText()) && services.getAdapter().getItemCount() == 5);
        View submit = a.findViewById(R.id.btn_submit);
        services.measure(0, 0);
        services.layout(0, 0, 1080, 1920);
        services.findViewHolderForAdapterPosition(1).itemView.performClick(); // 换胎补气
        a.findViewById(R.id.ic_privacyPolicy).performClick();
        ((EditText) a.findViewById(R.id.edit_mobile)).setText(CarTestSupport.MOBILE);
        assertFalse("no place yet", submit.isEnabled());
        assertEquals("no rescue under way", View.GONE, a.findViewById(R.id.card_servicing).getVisibility());

        a.findViewById(R.id.ll_location).performClick();
        BottomWebViewDialog picker = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && picker == null) picker = find(d.getWindow().getDecorView(), BottomWebViewDialog.class);
        assertTrue("map page shown", picker != null);
        // what the H5 map page hands back through its JS bridge
        picker.finishSelfWithParam("{\"latitude\":30.25,\"longitude\":120.16,\"address\":\"West Lake Rd 1\",\"description\":\"Broken Bridge\"}", 0);
        TextView place = a.findViewById(R.id.text_location);
        CarTestSupport.waitUntil("place shown", () -> "West Lake Rd 1".contentEquals(place.getText()));
        assertTrue(submit.isEnabled());
        Thread.sleep(300); // clickWithTrigger lets one click of a view through per interval
        submit.performClick();
        CarTestSupport.waitUntil("rescue ordered", () -> server.vehicle.rescues("v17").size() == 1);
        JsonObject o = server.vehicle.rescues("v17").get(0);
        assertEquals("20", o.get("serviceItem").getAsString());
        assertEquals("30.25", o.get("fromLat").getAsString());
        assertEquals(CarTestSupport.MOBILE, o.get("customerTel").getAsString());
        CarTestSupport.waitUntil("in progress shown", () -> a.findViewById(R.id.card_servicing).getVisibility() == View.VISIBLE);
    }

    /** The mall's demo entry opens the model's demo grid; its controls act on the screen only, nothing reaches a vehicle. */
    @Test
    public void modelDemoFromTheMall() throws Exception {
        server.vehicle.addDemoModel("RS300", 2, "智能锁:lockNet:0", "防盗:preventionOfBurglary:0");
        MotorMallActivity mall = start(MotorMallActivity.class, new Intent(RuntimeEnvironment.getApplication(), MotorMallActivity.class));
        RecyclerView brands = mall.findViewById(R.id.fg_motor_mall_brand);
        CarTestSupport.waitUntil("brands", () -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 2);
        mall.findViewById(R.id.fg_motor_mall_experience_ll).performClick();
        Intent toDemo = org.robolectric.Shadows.shadowOf(mall).getNextStartedActivity();
        assertEquals(ExperienceActivity.class.getName(), toDemo.getComponent().getClassName());
        assertEquals("RS300", toDemo.getStringExtra(ExperienceActivity.Model_Code));

        ExperienceActivity demo = start(ExperienceActivity.class, toDemo);
        RecyclerView grid = demo.findViewById(R.id.recycler_ele_normal);
        CarTestSupport.waitUntil("demo grid", () -> grid.getAdapter().getItemCount() == 2);
        assertEquals("an electric model", View.GONE, demo.findViewById(R.id.ll_oil_power).getVisibility());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        CarTestSupport.waitUntil("unlocked on the screen", () -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            android.widget.ImageView lock = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_icon);
            return org.robolectric.Shadows.shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.ic_ele_lock_unlock;
        });
        assertTrue("nothing sent", server.vehicle.controls().isEmpty());
    }

    /** With the rider's fix from the map, the map shows the vehicle's link state; the dealers switch looks for dealers near the rider (none here). */
    @Test
    public void vehicleOnMapWithNearbyDealers() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v18", 1, null, null));
        CarMapActivity a = open(CarMapActivity.class, "v18");
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        a.onMyLocationChange(fix); // what the map's location layer reports (no map engine runs on the host)
        TextView state = a.findViewById(R.id.ac_car_map_online_time);
        CarTestSupport.waitUntil("vehicle state", () -> "车辆离线".contentEquals(state.getText()));
        ((android.widget.CompoundButton) a.findViewById(R.id.ac_car_map_4s)).setChecked(true);
        // dealer markers are drawn by the map engine, which can't run on the host; with none near, the rider is told so
        CarTestSupport.waitUntil("none near", () -> "当前附近无4S店".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(java.util.List.of("30.25,120.16"), server.main.dealerQueries());
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }
}
