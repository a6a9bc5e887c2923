package net.fennora.sytaren;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.bluetooth.BluetoothConnectManager;
import net.fennora.sytaren.qr.ClassicBluetoothBuildNetHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Building the network over classic Bluetooth, as the QR page's ClassicBluetoothPresenter
 * starts it for a head unit's Bluetooth address: the phone scans, the head unit shows up in the
 * scan (the test plays it on Robolectric's Bluetooth shadows), the phone stops scanning and asks to
 * pair; the head unit never connects, so after 15 s the phone reports "not connected" (code 3).
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitBluetoothBuildNetTest {
    private static final String HU_MAC = "00:11:22:33:44:77";

    @After
    public void tearDown() {
        ClassicBluetoothBuildNetHelper helper = ReflectionHelpers.getStaticField(ClassicBluetoothBuildNetHelper.class, "instance");
        if (helper != null) {
            helper.cancelAll();
            helper.onBlueToothConnectFinish();
            ReflectionHelpers.setStaticField(ClassicBluetoothBuildNetHelper.class, "instance", null);
        }
        ((BluetoothConnectManager) EcManager.getBluetoothConnectManager()).release();
        ReflectionHelpers.setStaticField(BluetoothAutoLinkHelper.class, "instance", null);
    }

    @Test
    public void headUnitFoundInTheScanButNeverConnectingIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // a receiver that an earlier test's EcManager.init registered went with that test's app
        ReflectionHelpers.setField(EcManager.getBluetoothConnectManager(), "bluetoothReceiver", null);
        ((BluetoothConnectManager) EcManager.getBluetoothConnectManager()).init(); // as EcManager.init
        List<String> events = new CopyOnWriteArrayList<>();
        ClassicBluetoothBuildNetHelper helper = ClassicBluetoothBuildNetHelper.getInstance();
        helper.setConnectStart(new ClassicBluetoothBuildNetHelper.OnConnectResultListener() {
            @Override public void showLoading(int time) { events.add("loading " + time); }
            @Override public void dismissLoading() { events.add("dismiss"); }
            @Override public void onSuccess() { events.add("success"); }
            @Override public void onFail(int code, String message) { events.add("fail " + code + " " + message); }
            @Override public void onFoundTargetDevice(String mac) { events.add("found " + mac); }
            @Override public void onBluetoothConnected() { events.add("connected"); }
        });

        helper.autoConnectClassicBluetooth(HU_MAC);
        for (int i = 0; i < 100 && !adapter.isDiscovering(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("the phone scans for the head unit", adapter.isDiscovering());
        assertEquals("loading 1", events.get(0));

        BluetoothDevice hu = adapter.getRemoteDevice(HU_MAC);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, hu));
        ShadowLooper.idleMainLooper();
        assertEquals("found " + HU_MAC, events.get(1));
        assertFalse("found: the scan stops", adapter.isDiscovering());

        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(events.toString(), events.contains("fail 3 未连上蓝牙"));
        assertFalse(events.contains("connected"));
    }

    /**
     * Once the head unit turns up, the scan stays stopped: the end of the discovery that finding it
     * cancelled, which the system announces, starts no new scan while the phone pairs.
     */
    @Test
    public void scanStaysStoppedOnceTheHeadUnitIsFound() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ReflectionHelpers.setField(EcManager.getBluetoothConnectManager(), "bluetoothReceiver", null);
        BluetoothConnectManager manager = (BluetoothConnectManager) EcManager.getBluetoothConnectManager();
        manager.init();
        // as ClassicBluetoothBuildNetHelper.autoConnectClassicBluetooth starts the scan
        manager.setMAC_ADDRESS(HU_MAC);
        manager.setTargetDevice(null);
        manager.startBtScan();
        assertTrue(adapter.isDiscovering());

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(HU_MAC)));
        ShadowLooper.idleMainLooper();
        assertFalse("found: the scan stops", adapter.isDiscovering());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse("the scan is not started again", adapter.isDiscovering());
    }
}
