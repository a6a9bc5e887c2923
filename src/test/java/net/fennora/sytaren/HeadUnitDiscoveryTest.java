package net.fennora.sytaren;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import net.fennora.sytaren.carmanlib.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.base.WifiDirectScanner;
import net.fennora.sytaren.ec.EcHeadUnitRefusalTest;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.ParallelConnect;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding the head unit: by its QR code over Wi-Fi Direct and over mDNS on the same network. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcHeadUnitRefusalTest.NoP2p.class)
public class HeadUnitDiscoveryTest {
    private HeadUnitStandIn hu;

    @After
    public void tearDown() throws Exception {
        stopMdns();
        if (hu != null) hu.close();
        WifiDirectConnectHelper helper = ReflectionHelpers.getStaticField(WifiDirectConnectHelper.class, "instance");
        if (helper != null) {
            helper.destroy();
            ReflectionHelpers.setStaticField(WifiDirectConnectHelper.class, "instance", null);
        }
        ReflectionHelpers.setStaticField(WifiDirectScanner.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
    }

    /** Ends the link's mDNS discovery and its thread (a test that started it, or whose link drop restarted it). */
    public static void stopMdns() throws InterruptedException {
        MDNSClient mdns = ReflectionHelpers.getStaticField(MDNSClient.class, "sInstance");
        if (mdns != null) {
            // ends discovery on its own thread, between two scans (a scan clears the queue: post again)
            Handler h = ReflectionHelpers.getField(mdns, "mConnectHandler");
            CountDownLatch stopped = new CountDownLatch(1);
            for (int i = 0; i < 20 && stopped.getCount() > 0; i++) {
                h.post(() -> {
                    h.removeCallbacksAndMessages(null);
                    ReflectionHelpers.callInstanceMethod(mdns, "stopDiscoveryInternal");
                    stopped.countDown();
                });
                stopped.await(1, TimeUnit.SECONDS);
            }
            assertEquals(0, stopped.getCount());
            mdns.destroy();
            h.getLooper().quitSafely();
            h.getLooper().getThread().join(5000);
            ReflectionHelpers.setStaticField(MDNSClient.class, "sInstance", null);
        }
    }

    /**
     * The main app hands the scanned QR to EcManager.connectDevice, which refuses it without a
     * valid SDK key (error 1, see EcStartTest). Past that check, as EcManager then calls it,
     * WifiDirectConnectHelper refuses a QR without a head-unit name, and for a good one starts the
     * peer search; this machine has no Wi-Fi P2P radio, so at the search's end it reports the head
     * unit not found (restart Wi-Fi), and the phone makes no link.
     */
    @Test
    public void qrConnectSearchesThePeersAndReportsTheHeadUnitNotFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        shadowOf(app).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_FINE_LOCATION);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        List<String> events = new CopyOnWriteArrayList<>();
        WifiDirectConnectHelper.OnQrConnectResultListener l = new WifiDirectConnectHelper.OnQrConnectResultListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onConnectSuccess() { events.add("success"); }
            @Override public void onError(int error, String message) { events.add(error + " " + message); }
            @Override public boolean showPairDialog() { return false; }
            @Override public void onFindDevice(String device) { events.add("found " + device); }
        };
        String qr = "http://qr.example/connect?name=HU-STANDIN-P2P&sn=42";

        WifiDirectConnectHelper helper = WifiDirectConnectHelper.getInstance(app);
        helper.connectDevice("http://qr.example/connect?sn=42", l, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(WifiDirectConnectHelper.SCAN_ERROR_WRONG_QR + " " + app.getString(R.string.wifi_p2p_error_100002), events.remove(0));

        helper.connectDevice(qr, l, 1);
        assertEquals("start", events.get(0));
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(WifiDirectConnectHelper.SCAN_ERROR_RESTART + " " + app.getString(R.string.wifi_p2p_error_100007), events.get(1));
        assertEquals(2, events.size());
        assertFalse(PXCService.getInstance(app).getPXCForCar().isConnecting());
    }

    /**
     * The head unit stand-in announces _FennoRa._tcp.local. on this machine's network
     * interface; MDNSClient (started as the link's home starts it) resolves it and greets the
     * head unit at the announced port with the phone's 0x70000010 request.
     */
    @Test
    public void headUnitAnnouncedOverMdnsIsGreeted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        ReflectionHelpers.setStaticField(MDNSClient.class, "sInstance", null);
        ParallelConnect.INSTANCE.resetConnectedFlag();
        // the phone's Wi-Fi address, as the link picks it; the head unit sits on the same network
        InetAddress lan = MDNSClient.findValidInterface(false).values().iterator().next();
        hu = new HeadUnitStandIn();
        int port = hu.startDiscovery(lan, 0, true);
        hu.advertise(lan, port, app.getPackageName(), "HU-MDNS-1");

        MDNSClient mdns = MDNSClient.getInstance();
        mdns.init(app);
        mdns.startDiscovery();
        // the link's handler waits on the Android clock, JmDNS on the real one
        for (int i = 0; i < 300 && hu.discoveryRequests.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertFalse("the phone greets the head unit it found", hu.discoveryRequests.isEmpty());
        HeadUnitStandIn.Frame hello = hu.discoveryRequests.get(0);
        assertEquals(HeadUnitStandIn.MDNS_REQUEST, hello.cmd);
        JSONObject phone = new JSONObject(hello.text());
        assertEquals("Android", phone.getString("phoneType"));
        assertEquals(app.getPackageName(), phone.getString("packageName"));
    }
}
