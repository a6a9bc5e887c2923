package net.fennora.sytaren;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.BleConnectHelper;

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
 * Job 4, connecting over BLE from a head unit's QR code (its Bluetooth address "bm"): the host's
 * EcManager.connectDeviceByBle refuses without a valid SDK key (code 1); past that check, as
 * EcManager then calls it, BleConnectHelper refuses while Bluetooth is off, and with it on starts
 * the BLE scan; no head unit answers here, so 20 s later it reports none found (100019).
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitBleConnectTest {

    @After
    public void tearDown() throws InterruptedException {
        BleConnectHelper helper = ReflectionHelpers.getStaticField(BleConnectHelper.class, "instance");
        if (helper != null) {
            ReflectionHelpers.<Handler>getField(helper, "handler").removeCallbacksAndMessages(null);
            helper.destroy();
            ReflectionHelpers.setStaticField(BleConnectHelper.class, "instance", null);
        }
        ReflectionHelpers.setStaticField(BleDispatcher.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BleProtocolManager.class, "sInstance", null);
        // the QR connect clears mDNS's refuse lists, which makes MDNSClient and its thread
        MDNSClient mdns = ReflectionHelpers.getStaticField(MDNSClient.class, "sInstance");
        if (mdns != null) {
            Handler h = ReflectionHelpers.getField(mdns, "mConnectHandler");
            h.getLooper().quitSafely();
            h.getLooper().getThread().join(5000);
            ReflectionHelpers.setStaticField(MDNSClient.class, "sInstance", null);
        }
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
    }

    @Test
    public void bleQrConnectScansAndReportsNoHeadUnitFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setLocationEnabled(true);
        List<String> events = new CopyOnWriteArrayList<>();
        BleConnectHelper.OnConnectResultListener l = new BleConnectHelper.OnConnectResultListener() {
            @Override public void onSuccess() { events.add("success"); }
            @Override public void onBlueToothConnect(String mac, String name) { events.add("bt " + mac); }
            @Override public void onFail(int code, String message) { events.add(code + " " + message); }
            @Override public void actionNeedCloseWifi() { }
            @Override public void actionNeedOpenWifi() { }
        };
        String qr = "http://qr.example/connect?name=HU-STANDIN-BLE&bm=00:11:22:33:44:88";

        EcManager.getManager().connectDeviceByBle(qr, l);
        assertEquals("1 " + app.getString(net.fennora.sytaren.ec.R.string.moto_key_check_fail), events.remove(0));

        BleConnectHelper helper = BleConnectHelper.get();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(helper.connectDevice(qr, l));
        ShadowLooper.idleMainLooper();
        assertEquals(BleConnectHelper.CONNECT_ERROR_BLUETOOTH_CLOSED + " 蓝牙已关闭", events.remove(0));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(helper.connectDevice(qr, l));
        // the scan starts a second later, with its 20 s watchdog
        Handler h = ReflectionHelpers.getField(helper, "handler");
        for (int i = 0; i < 100 && !h.hasMessages(BleConnectHelper.MESSAGE_START_CONNECT_BLUETOOTH); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        assertTrue(h.hasMessages(BleConnectHelper.MESSAGE_START_CONNECT_BLUETOOTH));
        assertTrue(events.isEmpty());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(BleConnectHelper.CONNECT_ERROR_NOT_SCAN_BLUETOOTH_DEVICE + " 未扫到蓝牙设备", events.get(0));
        assertEquals(1, events.size());
    }
}
