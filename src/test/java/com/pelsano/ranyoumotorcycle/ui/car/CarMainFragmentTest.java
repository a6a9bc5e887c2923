package com.pelsano.ranyoumotorcycle.ui.car;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;
import stubs.server.MotorcycleBle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The vehicle tab (CarMainFragment, as MainActivity shows it for a rider with a vehicle): the
 * dashboard from the vehicle-center, remote controls through the T-Box, binding and unlocking a
 * Bluetooth-only motorcycle (the BLE stand-in MotorcycleBle) with its dashboard panel, adding a vehicle and the projection entry.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = MotorcycleApp.class)
public class CarMainFragmentTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CarTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        BluetoothOperate.Companion.getMInstance().disBle();
        server.stop();
    }

    private CarMainFragment open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CarMainFragment fragment = CarMainFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void clickItem(RecyclerView list, int position) {
        CarTestSupport.laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Status, control grid and today's ride from the server; power and seat reach the T-Box; anti-theft fails while it is offline. */
    @Test
    public void dashboardAndRemotePower() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v1", 1, null, null));
        server.vehicle.addEquip("v1", "锁电", "lockNet", 0);
        server.vehicle.addEquip("v1", "防盗", "preventionOfBurglary", 0);
        server.vehicle.addEquip("v1", "座垫", "cushion", 0);
        server.vehicle.addEquip("v1", "轨迹", "trackCycling", 0);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        server.vehicle.addTrack("v1", today + " 08:00:00", today + " 08:30:00", 12345, 30, 60, 1_800_000L, "家", "公司");
        server.vehicle.setOnline("v1", true);
        CarMainFragment f = open();
        TextView power = f.requireView().findViewById(R.id.text_ele_power);
        RecyclerView controls = f.requireView().findViewById(R.id.recycler_ele_normal);
        CarTestSupport.waitUntil("status shown", () -> "80%".contentEquals(power.getText()) && controls.getAdapter().getItemCount() == 3);
        TextView ride = f.requireView().findViewById(R.id.fg_car_main_track_oil);
        CarTestSupport.waitUntil("today's ride shown", () -> "12.3".contentEquals(ride.getText()));
        assertEquals("My v1", ((TextView) f.requireView().findViewById(R.id.fg_car_main_motor_name)).getText().toString());

        clickItem(controls, 0); // lockNet: the bike is off, so the tap powers it on
        CarTestSupport.waitUntil("power on sent", () -> server.vehicle.controls().contains("v1:powerOn"));
        assertFalse(server.vehicle.isLocked("v1"));
        Thread.sleep(600); // clickWithTrigger lets one click through per interval
        clickItem(controls, 2); // the seat opens through the T-Box
        CarTestSupport.waitUntil("seat opened", () -> server.vehicle.controls().contains("v1:unlockSeat"));

        server.vehicle.setOnline("v1", false);
        clickItem(controls, 1); // anti-theft while the T-Box is offline: refused, state unchanged
        Thread.sleep(1500);
        CarTestSupport.waitUntil("idle", () -> true);
        assertFalse(server.vehicle.isDefendOn("v1"));
    }

    /** Each setting of the control grid opens its screen on the server's link, with the bike's id. */
    @Test
    public void controlGridOpensItsScreens() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v5", 1, null, null));
        String[][] entries = {{"blueKey", "MobileKeyActivity"}, {"motorSetEle", "MotorSetActivity"}, {"ota", "OtaActivity"},
                {"motorHealth", "MotorHealthActivity"}, {"vibrationProtectionBlue", "DefendBlueActivity"},
                {"electronicFence", "ElectronicFenceActivity"}, {"drivingRecords", "DrivingRecordsActivity"}};
        for (String[] e : entries) server.vehicle.addEquip("v5", e[0], e[0], 1);
        CarMainFragment f = open();
        RecyclerView grid = f.requireView().findViewById(R.id.recycler_control_height);
        CarTestSupport.waitUntil("grid shown", () -> grid.getAdapter().getItemCount() == entries.length);
        org.robolectric.shadows.ShadowActivity host = org.robolectric.Shadows.shadowOf(f.requireActivity());
        for (int i = 0; i < entries.length; i++) {
            grid.scrollToPosition(i);
            clickItem(grid, i);
            android.content.Intent[] started = new android.content.Intent[1];
            CarTestSupport.waitUntil(entries[i][0] + " opened", () -> (started[0] = host.getNextStartedActivity()) != null);
            assertEquals(entries[i][0], "com.pelsano.ranyoumotorcycle.ui.car." + entries[i][1], CarTestSupport.screenOf(started[0]));
            assertEquals("v5", started[0].getData().getQueryParameter("carId"));
        }
    }

    /** The vehicle list fails, and a refresh fails again; the failure shows each time, and a later load shows the vehicle. */
    @Test
    public void vehicleListFailsTwiceThenLoads() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v8", 1, null, null));
        server.route("user-center/account/getAccountBindVehicles", r -> {
            throw new BackendServer.Fail(BackendServer.SERVER_ERROR, "server down");
        });
        CarMainFragment f = open();
        android.view.View content = f.requireView().findViewById(R.id.fg_car_main_content);
        CarTestSupport.waitUntil("failure shown", () -> f.requireView().findViewById(R.id.empty_failure_tip) != null);
        assertEquals(android.view.View.GONE, content.getVisibility());
        int told = org.robolectric.shadows.ShadowToast.shownToastCount(); // the rider is told of each failure, after the screen shows it
        f.getH5Event(new com.pelsano.ranyoumotorcycle.beans.H5Event("refreshMotor", null)); // as the H5 page's event reaches the tab
        CarTestSupport.waitUntil("the second failure told", () -> org.robolectric.shadows.ShadowToast.shownToastCount() > told);
        assertTrue(f.requireView().findViewById(R.id.empty_failure_tip).isShown());

        server.route("user-center/account/getAccountBindVehicles", r -> r.account().vehicles);
        f.getH5Event(new com.pelsano.ranyoumotorcycle.beans.H5Event("refreshMotor", null));
        TextView name = f.requireView().findViewById(R.id.fg_car_main_motor_name);
        CarTestSupport.waitUntil("vehicle shown", () -> "My v8".contentEquals(name.getText()));
        assertEquals(android.view.View.VISIBLE, content.getVisibility());
        assertFalse(f.requireView().findViewById(R.id.empty_failure_tip).isShown());
    }

    /** The vehicle switcher's "add" opens the bind page (H5 vehicle/bind) in the app's web screen. */
    @Test
    public void addVehicleOpensBindPage() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v9", 1, null, null));
        CarMainFragment f = open();
        TextView name = f.requireView().findViewById(R.id.fg_car_main_motor_name);
        CarTestSupport.waitUntil("vehicle shown", () -> "My v9".contentEquals(name.getText()));
        name.performClick();
        CarTestSupport.waitUntil("switcher", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_motor_add).performClick();
        CarTestSupport.waitUntil("add sheet", () -> ShadowDialog.getLatestDialog().findViewById(R.id.text_motor) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_motor).performClick();
        org.robolectric.shadows.ShadowActivity host = org.robolectric.Shadows.shadowOf(f.requireActivity());
        CarTestSupport.waitUntil("bind page opened", () -> host.peekNextStartedActivityForResult() != null);
        android.net.Uri link = host.getNextStartedActivityForResult().intent.getData();
        assertEquals("comWebview", link.getLastPathSegment());
        assertEquals(com.pelsano.ranyoumotorcycle.app.HttpConfig.INSTANCE.getBaseH5Url() + "vehicle/bind", link.getQueryParameter("url"));
        assertEquals("新增车辆", link.getQueryParameter("title"));
    }

    /** A Bluetooth-only bike is found, authenticated with its preset key, hands on its battery level and is unlocked over BLE; the phone as dashboard shows its ride. */
    @Test
    public void bindAndUnlockOverBle() throws Exception {
        MotorcycleBle bike = new MotorcycleBle("QJ-SRK-01", "AA:BB:CC:DD:EE:01", "0123456789abcdef");
        bike.soc = 46;
        bike.speed = 45;
        bike.tripMeters = 12345;
        bike.rideSeconds = 1800;
        CarTestSupport.allowBluetooth();
        bike.advertise();
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v2", 4, bike.name, bike.presetKey));
        server.vehicle.addEquip("v2", "锁电", "lockNet", 0);
        CarMainFragment f = open();
        CarTestSupport.waitUntil("BLE authenticated", () -> BluetoothOperate.Companion.getMInstance().isConnected());
        assertTrue(bike.authorized);
        RecyclerView controls = f.requireView().findViewById(R.id.recycler_ele_normal);
        CarTestSupport.waitUntil("controls shown", () -> controls.getAdapter().getItemCount() == 1);
        TextView power = f.requireView().findViewById(R.id.text_ele_power); // the bike's simple status, through the server's status
        CarTestSupport.waitUntil("bike's battery shown", () -> "46%".contentEquals(power.getText()), () -> power.getText().toString());

        clickItem(controls, 0);
        CarTestSupport.waitUntil("bike unlocked", () -> !bike.locked);
        assertTrue(bike.received.contains("02FE 01"));
        assertTrue(server.vehicle.controls().isEmpty()); // went over BLE, not through the server

        // the phone as dashboard opens from the tab while the bike is connected, and asks it for live data
        f.requireView().findViewById(R.id.fg_car_panel).performClick();
        android.content.Intent open = org.robolectric.Shadows.shadowOf(f.requireActivity()).getNextStartedActivity();
        assertEquals(MobilePanelActivity.class.getName(), open.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<MobilePanelActivity> panel = Robolectric.buildActivity(MobilePanelActivity.class, open).setup();
        assertTrue(panel.get().findViewById(R.id.dashboard).isShown());
        TextView distance = panel.get().findViewById(R.id.text_distance), time = panel.get().findViewById(R.id.text_ride_time);
        TextView maxSpeed = panel.get().findViewById(R.id.text_max_speed);
        CarTestSupport.waitUntil("the bike's ride shown", () -> "12.345".contentEquals(distance.getText()) && "00:30:00".contentEquals(time.getText())
                && "45".contentEquals(maxSpeed.getText()), () -> distance.getText() + " " + time.getText() + " " + maxSpeed.getText());
        panel.pause().stop().destroy();
        CarTestSupport.waitUntil("panel data stopped", () -> bike.received.contains("23FE 00"));
    }

    /** The projection control reads the head unit's QR code from the server; a second-screen (ErYa) code opens its link. */
    @Test
    public void projectionOpensSecondScreenLink() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v3", 1, null, null));
        server.vehicle.addEquip("v3", "投屏", "screen", 0);
        server.vehicle.putScreen("v3", "https://appstore.galrevan.com/dash?sn=D1", "QJ-DASH-01");
        CarTestSupport.mountExternalStorage();
        CarMainFragment f = open();
        RecyclerView controls = f.requireView().findViewById(R.id.recycler_ele_normal);
        CarTestSupport.waitUntil("controls shown", () -> controls.getAdapter().getItemCount() == 1);
        clickItem(controls, 0);
        org.robolectric.shadows.ShadowActivity host = org.robolectric.Shadows.shadowOf(f.requireActivity());
        android.content.Intent[] started = new android.content.Intent[1];
        CarTestSupport.waitUntil("second screen link opened", () -> (started[0] = host.getNextStartedActivity()) != null);
        assertEquals(com.galrevan.ite.Main2Activity.class.getName(), started[0].getComponent().getClassName());
    }

    /** The vehicle link: an EasyConnect code asks for the call-screening role, then opens the head-unit screen (EcActivity). */
    @Test
    public void projectionOpensVehicleLink() throws Exception {
        CarTestSupport.allowBluetooth();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v4", 1, null, null));
        server.vehicle.addEquip("v4", "投屏", "screen", 0);
        server.vehicle.putScreen("v4", "http://www.mideto.com.cn?sn=H1", "QJ-HU-01");
        CarMainFragment f = open();
        RecyclerView controls = f.requireView().findViewById(R.id.recycler_ele_normal);
        CarTestSupport.waitUntil("controls shown", () -> controls.getAdapter().getItemCount() == 1);
        clickItem(controls, 0);
        org.robolectric.shadows.ShadowActivity host = org.robolectric.Shadows.shadowOf(f.requireActivity());
        CarTestSupport.waitUntil("role asked", () -> host.peekNextStartedActivityForResult() != null);
        android.content.Intent role = host.getNextStartedActivityForResult().intent;
        host.receiveResult(role, android.app.Activity.RESULT_OK, null);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        android.content.Intent[] started = new android.content.Intent[1];
        CarTestSupport.waitUntil("vehicle link opened", () -> (started[0] = host.getNextStartedActivity()) != null);
        assertEquals(started[0].toString(), net.fennora.sytaren.EcActivity.class.getName(), String.valueOf(started[0].getComponent() == null ? null : started[0].getComponent().getClassName()));
    }
}
