package net.fennora.sytaren;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.bluetoothpair.AutoLaunchReceiver;
import net.fennora.sytaren.system.TPMSPagesTest;
import net.fennora.sytaren.system.fragment.personal.BluetoothAutoLaunchFragment;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Auto-start on Bluetooth connect: with the rider's auto launch on, the phone linking to the
 * car's saved Bluetooth device (ACL connected, delivered to AutoLaunchReceiver) brings the app,
 * left in the background, to the front through BackgroundStartActivity; another device does not.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitAutoLaunchTest {
    private static final String HU_BT = "00:11:22:33:44:99";
    private ActivityController<Activity> page;
    private ActivityController<TPMSPagesTest.Host> host;

    @After
    public void tearDown() {
        if (page != null) page.destroy();
        if (host != null) host.pause().stop().destroy();
        ActivityStackManager.getInstance().onDestroy();
        ReflectionHelpers.setStaticField(ActivityStackManager.class, "sInstance", null);
    }

    @Test
    public void carBluetoothLinkBringsTheAppToTheFront() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(ActivityStackManager.class, "sInstance", null);
        ActivityStackManager.getInstance().onCreate(app); // as EcManager.initApp
        SpUtil.put(app, "is_open_auto_launch_setting", true);
        SpUtil.put(app, "ec_bluetooth_connected_mac_address", HU_BT);
        // the app's page, gone to the background
        page = Robolectric.buildActivity(Activity.class).setup().pause().stop();
        ShadowActivity shadow = shadowOf(page.get());

        new AutoLaunchReceiver().onReceive(app, aclConnected("00:11:22:33:44:00"));
        assertNull("another device: nothing opens", shadow.getNextStartedActivity());

        new AutoLaunchReceiver().onReceive(app, aclConnected(HU_BT));
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(BackgroundStartActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void bluetoothOffEmptiesTheCarDeviceList() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ThemeManager.get().init(app, null); // as EcManager.initApp does
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice car = bluetooth.getRemoteDevice(HU_BT);
        shadowOf(car).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.Major.AUDIO_VIDEO));
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(car));
        host = Robolectric.buildActivity(TPMSPagesTest.Host.class).setup();
        // the auto launch page lists the bonded car
        BluetoothAutoLaunchFragment settings = new BluetoothAutoLaunchFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        ShadowLooper.idleMainLooper();
        ListView devices = settings.getView().findViewById(net.fennora.sytaren.system.R.id.list_view);
        assertEquals(1, devices.getCount());

        // the rider switches Bluetooth off while the list is shown
        shadowOf(bluetooth).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals("the list view learns the rows are gone", 0, devices.getCount());
    }

    private static Intent aclConnected(String mac) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        return new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }
}
