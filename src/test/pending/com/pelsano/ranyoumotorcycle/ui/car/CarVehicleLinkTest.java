package com.pelsano.ranyoumotorcycle.ui.car;

import android.view.View;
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

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Pending: EcManager.toEcActivity resolves the action net.fennora.sytaren.action.home, which no
 * manifest activity declares yet (EcActivity needs that intent-filter), so the started intent has no
 * component. Same setup as CarMainFragmentTest.
 * The vehicle tab (CarMainFragment, as MainActivity shows it for a rider with a vehicle): the
 * dashboard from the vehicle-center, remote power through the T-Box, and binding and unlocking a
 * Bluetooth-only motorcycle (the BLE stand-in MotorcycleBle).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = MotorcycleApp.class)
public class CarVehicleLinkTest {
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
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Job 52, the vehicle link: an EasyConnect code asks for the call-screening role, then opens the head-unit screen (EcActivity). */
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
