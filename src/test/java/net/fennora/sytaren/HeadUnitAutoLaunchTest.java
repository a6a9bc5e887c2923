package net.fennora.sytaren;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.bluetoothpair.AutoLaunchReceiver;
import net.fennora.sytaren.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7, auto-start on Bluetooth connect: with the rider's auto launch on, the phone linking to the
 * car's saved Bluetooth device (ACL connected, delivered to AutoLaunchReceiver) brings the app,
 * left in the background, to the front through BackgroundStartActivity; another device does not.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitAutoLaunchTest {
    private static final String HU_BT = "00:11:22:33:44:99";
    private ActivityController<Activity> page;

    @After
    public void tearDown() {
        // Destroy the page and reset the stack manager singleton so the next test starts with an
        // empty stack.
        if (page != null) page.destroy();
        ActivityStackManager.getInstance().onDestroy();
        ReflectionHelpers.setStaticField(ActivityStackManager.class, "sInstance", null);
    }

    @Test
    public void carBluetoothLinkBringsTheAppToTheFront() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // Clear any manager from an earlier test before onCreate, so it tracks this test's app.
        ReflectionHelpers.setStaticField(ActivityStackManager.class, "sInstance", null);
        ActivityStackManager.getInstance().onCreate(app); // as EcManager.initApp
        // Both settings must hold: auto launch on, and the saved address matching the device that
        // connects.
        SpUtil.put(app, "is_open_auto_launch_setting", true);
        SpUtil.put(app, "ec_bluetooth_connected_mac_address", HU_BT);
        // the app's page, gone to the background
        page = Robolectric.buildActivity(Activity.class).setup().pause().stop();
        ShadowActivity shadow = shadowOf(page.get());

        // The address differs from the saved one only in its last byte, so nothing opens.
        new AutoLaunchReceiver().onReceive(app, aclConnected("00:11:22:33:44:00"));
        assertNull("another device: nothing opens", shadow.getNextStartedActivity());

        new AutoLaunchReceiver().onReceive(app, aclConnected(HU_BT));
        // The start shows up on the background page's shadow, and it goes to the hop, not to a
        // page of the app.
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(BackgroundStartActivity.class.getName(), opened.getComponent().getClassName());
    }

    private static Intent aclConnected(String mac) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        return new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }
}
