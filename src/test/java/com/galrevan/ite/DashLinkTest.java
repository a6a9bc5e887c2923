package com.galrevan.ite;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.galrevan.ite.fragment.active.ActiveFragment;
import com.galrevan.ite.fragment.link.main.LinkFragment;
import com.galrevan.ite.recorder.ScreenRecorder;
import com.galrevan.ite.wifi.WifiServer;
import com.galrevan.sdk.EryaSDK;
import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.server.BackendServer;
import stubs.server.DashStandIn;
import stubs.server.EryaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The second screen link with a dash: the rider opens it from the host app (EryaSDK), pairs the
 * dash over BLE (the dash stand-in through Robolectric's Bluetooth shadows), the hotspot comes up
 * and the dash joins the Wi-Fi link (TCP on this machine). The vendor server stand-in never
 * activates a dash.
 */
@RunWith(RobolectricTestRunner.class)
public class DashLinkTest {
    private BackendServer server;
    private EryaBackend erya;
    private DashStandIn dash;
    private ActivityController<Main2Activity> controller;
    private Main2Activity link;
    private LinkFragment fragment;

    @Before
    public void open() throws Exception {
        server = BackendServer.start(0);
        erya = new EryaBackend(server);
        System.setProperty("erya.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WifiServer wifi = Robolectric.buildService(WifiServer.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WifiServer.class), wifi.onBind(null));
        ScreenRecorder.instance = null;    // an earlier test's recorder holds that test's context
        dash = new DashStandIn("iTE-M1", "0C:DA:5D:00:00:01");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CarTestSupport.mountExternalStorage();
        EryaSDK.init(app);
        EryaSDK.startConnect(host);
        controller = Robolectric.buildActivity(Main2Activity.class, shadowOf(host).getNextStartedActivity()).setup();
        link = controller.get();
        fragment = link.linkFragment;
    }

    @After
    public void close() {
        dash.close();
        fragment.stopPing();
        controller.pause().stop().destroy();    // off the EventBus, so the next test's link is alone
        link.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit().clear().commit();   // kept across tests
        if (ScreenRecorder.instance != null) {
            ScreenRecorder.instance.finishRecord();   // its frame clock would go on posting into the tests after this one
            if (ScreenRecorder.instance.tcpUdpClient != null) ScreenRecorder.instance.tcpUdpClient.close();
        }
        System.clearProperty("erya.server");
        server.stop();
    }

    /** Connect is tapped (after the permission screen), the dash is found, picked and connected. */
    private void pair() {
        fragment.startConnectBtn.performClick();
        assertEquals(8888, shadowOf(link).getNextStartedActivityForResult().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE);
        link.onActivityResult(8888, Activity.RESULT_OK, null);
        dash.advertise();
        idle();
        fragment.deviceList.performItemClick(null, 0, 0);
        dash.acceptConnection();
        idle();
    }

    @Test
    public void pairedDashIsGreetedReportedToTheHostAndStaysLockedUntilActivated() throws Exception {
        List<String> ids = new CopyOnWriteArrayList<>();
        EryaSDK.registIdentifierListener(ids::add);
        pair();
        fragment.stopPing();               // the keep-alive has its own test (it rests on the host's ping program)
        assertEquals(fragment.sessionUuid, dash.nextBle("hello", 5000).getAsJsonObject("data").get("uuid").getAsString());
        assertNotNull(dash.nextBle("time", 5000));
        assertEquals("已连接", fragment.statusTV.getText().toString());
        assertEquals("iTE-M1", link.getSharedPreferences("mpreference", Context.MODE_PRIVATE).getString("device", null));

        dash.notifyJson("{\"fun\":\"info\",\"data\":{\"tuid\":\"ITE-0001\",\"version\":3,\"width\":1280,\"height\":480}}");
        waitFor(() -> link.getSupportFragmentManager().findFragmentByTag("ActiveFragment") != null
                && erya.activationChecks.contains("ITE-0001"));
        assertTrue(ids.contains("ITE-0001"));
        ActiveFragment gate = (ActiveFragment) link.getSupportFragmentManager().findFragmentByTag("ActiveFragment");
        assertEquals("设备未激活，请扫码激活", gate.noticeView.getText().toString());

        // The dash reports its firmware (OTA) state: the bean goes out on the EventBus.
        OtaListener ota = new OtaListener();
        org.greenrobot.eventbus.EventBus.getDefault().register(ota);
        dash.notifyJson("{\"fun\":\"ota\",\"data\":{\"mode\":\"wifi\",\"status\":\"done\",\"version\":\"1.2.0\"}}");
        waitFor(() -> !ota.got.isEmpty());
        org.greenrobot.eventbus.EventBus.getDefault().unregister(ota);
        assertEquals("1.2.0", ota.got.get(0).getData().getVersion());
        assertEquals("done", ota.got.get(0).getData().getStatus());

        // A call rings: the caller goes to the dash.
        shadowOf((TelephonyManager) link.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        idle();
        JsonObject call = dash.nextBle("phone", 5000);
        assertEquals("0", call.get("type").getAsString());
        assertEquals("13800138000", call.getAsJsonObject("data").get("phoneNum").getAsString());
    }

    @Test
    public void wifiLinkCarriesSizeControlAndCarDataThenReleaseClosesIt() throws Exception {
        pair();
        fragment.stopPing();
        // Robolectric's WifiManager has no local-only hotspot: its answer is handed on as HotspotStarter does.
        ScreenRecorder.get().wifi.hotspotListener.onOpen("iTE-link", "erya1234");
        JsonObject wifi = dash.nextBle("wifi", 5000);
        assertEquals("erya1234", wifi.getAsJsonObject("data").get("password").getAsString());
        dash.joinWifi(wifi);

        assertEquals(8, frame(DashStandIn.SIZE).payload.length);     // the phone's work space, reported each second
        dash.sendInts(DashStandIn.SIZE, 1280, 480);                  // the dash's screen: the picture is recorded at it
        ScreenRecorder recorder = ScreenRecorder.instance;
        waitFor(() -> recorder.isRecording && recorder.width == 1280 && recorder.height == 480);

        dash.send(DashStandIn.HEARTBEAT, new byte[0]);
        frame(DashStandIn.HEARTBEAT);
        for (int speed = 60; speed <= 62; speed++) {                  // three readings are stored
            dash.send(DashStandIn.JSON, ("{\"fun\":\"carInfo\",\"data\":{\"speed\":\"" + speed
                    + "\",\"oil\":\"40\",\"waterTemp\":\"88\"}}").getBytes("UTF-8"));
        }
        waitFor(() -> "62".contentEquals(fragment.speedTV.getText()));

        EryaSDK.release();
        idle();
        frame(-1);                                                    // the phone closed the Wi-Fi link
        waitFor(() -> erya.carData.size() >= 3);
        // The release and the BLE disconnect it makes each start an upload: once both have run, each reading went once.
        waitFor(() -> shadowOf(LinkFragment.gatt).isClosed());
        idle();
        LinkFragment.carDataUploader.submit(() -> { }).get(1, TimeUnit.MINUTES);
        assertEquals(Arrays.asList(62, 61, 60),
                erya.carData.stream().map(row -> row.get("speed").getAsInt()).collect(Collectors.toList()));
        assertTrue(link.isFinishing());
    }

    /** A dash without aaa9 that reports mode "udp": the Wi-Fi link runs as datagrams on the phone's UDP port. */
    @Test
    public void udpDashGetsItsPictureSizeAndReportsOverDatagrams() throws Exception {
        dash.close();
        dash = new DashStandIn("iTE-U1", "0C:DA:5D:00:00:02", false);
        pair();
        fragment.stopPing();
        dash.notifyJson("{\"fun\":\"info\",\"data\":{\"tuid\":\"ITE-0002\",\"mode\":\"udp\"}}");
        waitFor(() -> !fragment.isTcpMode());
        ScreenRecorder.get().wifi.hotspotListener.onOpen("iTE-link", "erya1234");
        JsonObject wifi = dash.nextBle("wifi", 5000);
        assertEquals("udp", wifi.getAsJsonObject("data").get("mode").getAsString());
        dash.joinWifi(wifi);
        dash.sendInts(DashStandIn.SIZE, 1280, 480);                  // its first datagram makes it the phone's peer
        ScreenRecorder recorder = ScreenRecorder.instance;
        waitFor(() -> recorder.isRecording && recorder.width == 1280 && recorder.height == 480);
        assertEquals(8, frame(DashStandIn.SIZE).payload.length);     // the phone's reports come back as datagrams
    }

    /** The picked dash does not answer in time: the link shows it is not connected, and the next tap connects it by itself. */
    @Test
    public void dashThatMissedTheConnectTimeoutIsConnectedByTheNextTap() throws Exception {
        fragment.startConnectBtn.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE);
        link.onActivityResult(8888, Activity.RESULT_OK, null);
        dash.advertise();
        idle();
        fragment.deviceList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(LinkFragment.CONNECT_TIMEOUT_MS));
        assertEquals("未连接", fragment.statusTV.getText().toString());

        fragment.startConnectBtn.performClick();
        dash.advertise();
        idle();
        dash.acceptConnection();
        idle();
        fragment.stopPing();
        waitFor(() -> "已连接".contentEquals(fragment.statusTV.getText()));
    }

    @Test
    public void dashThatStopsAnsweringPingsIsReleased() throws Exception {
        pair();
        dash.nextBle("hello", 5000);
        dash.notifyJson("{\"fun\":\"ip\",\"data\":{\"ip\":\"dash.invalid\"}}");   // it left the hotspot
        waitFor(() -> fragment.released);
        waitFor(() -> "未连接".contentEquals(fragment.statusTV.getText()));
        assertEquals("仪表连接已断开", ShadowToast.getTextOfLatestToast());
    }

    public static class OtaListener {
        final List<com.galrevan.ite.ble.BleOTA> got = new CopyOnWriteArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void onOta(com.galrevan.ite.ble.BleOTA ota) {
            got.add(ota);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next frame of this type the dash reads (the phone's handler runs on the main looper meanwhile). */
    private DashStandIn.Frame frame(int type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            DashStandIn.Frame f = dash.next(type, 100);
            if (f != null) return f;
        }
        throw new AssertionError("the dash got no frame of type " + type);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(java.time.Duration.ZERO, condition);
        assertTrue(condition.getAsBoolean());
    }
}
