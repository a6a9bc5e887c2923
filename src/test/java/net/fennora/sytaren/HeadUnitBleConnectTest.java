package net.fennora.sytaren;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import net.fennora.sytaren.ble.BleDeviceInfoManager;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.BleParser;
import net.fennora.sytaren.ble.listener.HudInfoCallback;
import net.fennora.sytaren.ble.listener.OnHudConnectListener;
import net.fennora.sytaren.ble_net.BleNetHelper;
import net.fennora.sytaren.bluetooth.BleService;
import net.fennora.sytaren.bluetooth.SupportType;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bridge.BleRespBridge;
import net.fennora.sytaren.common.base.WifiDirectScanner;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.EcHeadUnitRefusalTest;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.hud.protocol.utils.BleBase64Encoder;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.WifiHotspotUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connecting over BLE from a head unit's QR code (its Bluetooth address "bm"): the host's
 * EcManager.connectDeviceByBle refuses without a valid SDK key (code 1); past that check, as
 * EcManager then calls it, BleConnectHelper refuses while Bluetooth is off, and with it on starts
 * the BLE scan; no head unit answers here, so 20 s later it reports none found (100019).
 * With a head unit that answers (HeadUnitGatt, on Robolectric's Bluetooth shadows), the scan finds
 * it, BleService's HUD manager connects its GATT (service fff0), the phone sends its handshake
 * (0x30), the head unit answers as a new-protocol unit, the phone asks it to build the network
 * (0x50), the head unit asks for the phone's hotspot (status 2) and the phone makes its 5 GHz
 * Wi-Fi Direct group and sends its name and passphrase (0x52). The head unit joining that Wi-Fi
 * is a radio step this machine does not have: it then names its address (0x53, this machine) and
 * the phone asks its discovery port (10930, HeadUnitStandIn) to take it, once. A QR code in BLE-net
 * mode runs the same over the ble_net protocol (BleBridge, BleProtocolManager, BleNetHelper).
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitBleConnectTest {

    private ServiceController<BleService> bleService;
    private HeadUnitStandIn network;

    @After
    public void tearDown() throws Exception {
        if (bleService != null) {
            BleDispatcher.get().stopScan();
            Object hud = ReflectionHelpers.getField(bleService.get(), "mHudManager");
            Object scan = ReflectionHelpers.getField(hud, "mScanHandler");
            Object presenter = ReflectionHelpers.getField(scan, "mScanPresenter");
            for (int i = 0; i < 100 && ReflectionHelpers.<Boolean>callInstanceMethod(presenter, "isScanning"); i++) Thread.sleep(20);
            BleDispatcher.get().destroy();
            bleService.destroy();
            HandlerThread scanThread = ReflectionHelpers.getField(scan, "mScanThread");
            scanThread.quitSafely();
            scanThread.join(5000);
            BleService.gatt = null;
            WifiHotspotUtils.clearApInfo();
            WifiHotspotUtils.clearWaitSendHotsSport();
            ReflectionHelpers.setStaticField(WifiHotspotUtils.class, "wifiP2pManager", null);
            ReflectionHelpers.setStaticField(WifiHotspotUtils.class, "channel", null);
            ReflectionHelpers.setStaticField(WifiHotspotUtils.class, "callback", null);
            ReflectionHelpers.setStaticField(WifiDirectScanner.class, "mInstance", null);
            ReflectionHelpers.setStaticField(BleNetHelper.class, "sInstance", null);
            ReflectionHelpers.setStaticField(BleDeviceInfoManager.class, "sInstance", null);
        }
        if (network != null) network.close();
        BleConnectHelper helper = ReflectionHelpers.getStaticField(BleConnectHelper.class, "instance");
        if (helper != null) {
            ReflectionHelpers.<Handler>getField(helper, "handler").removeCallbacksAndMessages(null);
            helper.destroy();
            ReflectionHelpers.setStaticField(BleConnectHelper.class, "instance", null);
        }
        ReflectionHelpers.setStaticField(BleDispatcher.class, "sInstance", null);
        BleProtocolManager protocol = ReflectionHelpers.getStaticField(BleProtocolManager.class, "sInstance");
        Object hudProtocol = protocol == null ? null : ReflectionHelpers.getField(protocol, "hudProtocolManager");
        if (hudProtocol != null) { // the ble_net protocol's writer, reader and work threads
            protocol.disconnected();
            Object wrapper = ReflectionHelpers.getField(hudProtocol, "mWrapper");
            for (String f : new String[]{"handler", "bleHandle"}) {
                Looper looper = ReflectionHelpers.<Handler>getField(wrapper, f).getLooper();
                looper.quitSafely();
                looper.getThread().join(5000);
            }
            ReflectionHelpers.setStaticField(Class.forName("net.fennora.sytaren.hud.protocol.Command"), "needEncode", false);
        }
        ReflectionHelpers.setStaticField(BleProtocolManager.class, "sInstance", null);
        // the QR connect clears mDNS's refuse lists, which makes MDNSClient and its thread (ble_net also starts its discovery)
        HeadUnitDiscoveryTest.stopMdns();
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

    /**
     * The HUD scan cannot start (no LE scanner: Robolectric's adapter gives none in airplane mode): the
     * error is reported, and the next scan starts without a stop reported for the one that never ran.
     */
    @Test
    public void aScanThatCouldNotStartIsNotLeftRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        bleService = Robolectric.buildService(BleService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                bleService.get().onBind(new Intent(app, BleService.class).putStringArrayListExtra(BleService.KEY_SUPPORT, new ArrayList<>(Arrays.asList("HUD")))));
        BleDispatcher.get().init(app, SupportType.Type.HUD);
        ShadowLooper.idleMainLooper();
        List<String> scan = new CopyOnWriteArrayList<>();
        BleDispatcher.get().setHudConnectListener(new OnHudConnectListener() {
            @Override public void onStartScan() { scan.add("start"); }
            @Override public void onScanDevice(IDevice device, boolean like) { }
            @Override public void onStopScan() { scan.add("stop"); }
            @Override public void onDeviceConnected(IDevice device) { }
            @Override public void onError(IErrorEvent errorEvent) { }
            @Override public void onScanError(String errMsg) { scan.add("error"); }
            @Override public void onDeviceDisconnected(IDevice device, int status) { }
            @Override public void onReadDeviceInfo(IDevice device) { }
        });

        BleDispatcher.get().startUIScan();
        assertTrue("the scan's error", CarTestSupport.waitUntil(Duration.ofMillis(100), () -> !scan.isEmpty()));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        BleDispatcher.get().startUIScan();
        assertTrue("the next scan", CarTestSupport.waitUntil(Duration.ofMillis(100), () -> scan.contains("start")));
        assertEquals(Arrays.asList("error", "start"), scan);
    }

    @Test
    @Config(shadows = EcHeadUnitRefusalTest.NoP2p.class) // no Wi-Fi P2P radio here; making a group is Robolectric's
    public void headUnitAnsweringOverGattGetsThePhoneHotspot() throws Exception {
        HeadUnitGatt headUnit = connectOverGatt("", false);
        assertEquals(Arrays.asList(0x30, 0x50, 0x52), headUnit.commands);
        assertHotspotReachedHeadUnitAndItsAddressWasTried(headUnit);
        assertEquals(1, events.size());
    }

    /**
     * Connecting over the ble_net protocol: a QR code in BLE-net mode (action 0x0080) makes BleDispatcher hand
     * the GATT events to BleBridge, so BleProtocolManager (set up as EcManager.init does) sends the
     * handshake; the head unit (in the protocol's Base64) says it builds its network over BLE, BleNetHelper
     * asks it to (0x50), makes the phone's hotspot when asked (status 2), sends it (0x52) and, told the
     * head unit's address (0x53), reaches HeadUnitStandIn there and tells BleConnectHelper.
     */
    @Test
    @Config(shadows = EcHeadUnitRefusalTest.NoP2p.class)
    public void bleNetHeadUnitGetsThePhoneHotspotThroughBleNetHelper() throws Exception {
        HeadUnitGatt headUnit = connectOverGatt("&action=128", true);
        for (int i = 0; i < 100 && !ReflectionHelpers.<Boolean>getField(BleConnectHelper.get(), "connectByBle"); i++) Thread.sleep(20);
        assertEquals(Arrays.asList(0x30, 0x50, 0x52), headUnit.commands);
        assertHotspotReachedHeadUnitAndItsAddressWasTried(headUnit);
        assertTrue(BleNetHelper.get().isBleNetPhoneAP());
        assertTrue("the head unit's address reached BleConnectHelper", ReflectionHelpers.<Boolean>getField(BleConnectHelper.get(), "connectByBle"));
    }

    /**
     * A phone that makes its hotspot as a plain Wi-Fi Direct group (no 5 GHz: CREATE_TYPE_P) while a
     * Wi-Fi Direct link is up removes that group and makes its own, and tells the caller the group
     * is made, as BleNetHelper waits for.
     */
    @Test
    public void plainGroupHotspotWhileWifiDirectIsLinkedIsMadeAndReported() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        shadowOf((WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setIs5GHzBandSupported(false);
        int createType = WifiHotspotUtils.mCreateType;
        try {
            WifiHotspotUtils.initCreateApType();
            assertEquals(WifiHotspotUtils.CREATE_TYPE_P, WifiHotspotUtils.mCreateType);
            WifiDirectService.mWifiDirectConnected = true;
            List<String> calls = new CopyOnWriteArrayList<>();
            WifiHotspotUtils.createHotspot(new WifiHotspotUtils.StatusCallback() {
                @Override public void onlyCallBackSuccess() { calls.add("group made"); }
                @Override public void createSuccess() { calls.add("success"); }
                @Override public void createFailed(int reason) { calls.add("failed " + reason); }
                @Override public void createFailed() { calls.add("failed"); }
            });
            for (int i = 0; i < 100 && calls.isEmpty(); i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(Arrays.asList("group made"), calls);
        } finally {
            WifiDirectService.mWifiDirectConnected = false;
            WifiHotspotUtils.mCreateType = createType;
            for (String f : new String[]{"wifiP2pManager", "channel", "callback"}) ReflectionHelpers.setStaticField(WifiHotspotUtils.class, f, null);
        }
    }

    /**
     * A head unit's notifications are 20-byte pieces of one byte stream, so a piece can hold a whole
     * frame and the start of the next, or the end of one and the start of the next: here a short frame
     * and two longer ones, each asking for the navigation info (0x14). BleParser reads each once.
     */
    @Test
    public void framesSharingANotificationPieceAreEachReadOnce() {
        BleParser parser = new BleParser();
        List<String> asked = new ArrayList<>();
        parser.setHudInfoCallback(new HudInfoCallback() {
            @Override public void startSendHudInfo() { asked.add("start"); }
            @Override public void stopSendHudInfo() { }
        });
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (int bodyLength : new int[]{3, 20, 20}) {
            byte[] f = HeadUnitGatt.frame(0x14, new byte[bodyLength]);
            stream.write(f, 0, f.length);
        }
        byte[] all = stream.toByteArray();
        for (int off = 0; off < all.length; off += 20) {
            byte[] piece = Arrays.copyOfRange(all, off, Math.min(all.length, off + 20));
            parser.onReadData(piece, piece.length);
        }
        assertEquals(3, asked.size());
    }

    private final List<String> events = new CopyOnWriteArrayList<>();

    /** Starts BleService (as the system does for BleDispatcher's bind) and a head unit, and connects to it by its QR code. */
    private HeadUnitGatt connectOverGatt(String qrExtra, boolean bleNet) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        // the Wi-Fi P2P manager an earlier test's link made has that test's shadow, not NoP2p
        ReflectionHelpers.setStaticField(WifiDirectScanner.class, "mInstance", null);
        for (String f : new String[]{"wifiP2pManager", "channel", "callback"}) ReflectionHelpers.setStaticField(WifiHotspotUtils.class, f, null);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        WifiManager wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setIs5GHzBandSupported(true);
        // the system runs BleService for BleDispatcher's bind, in the app's process
        bleService = Robolectric.buildService(BleService.class).create();
        ArrayList<String> hud = new ArrayList<>(Arrays.asList("HUD"));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                bleService.get().onBind(new Intent(app, BleService.class).putStringArrayListExtra(BleService.KEY_SUPPORT, hud)));
        HeadUnitGatt headUnit = new HeadUnitGatt("HU-STANDIN-BLE", "00:11:22:33:44:88", bleNet);
        network = new HeadUnitStandIn();
        network.startDiscovery(10930, true);
        BleConnectHelper.OnConnectResultListener l = new BleConnectHelper.OnConnectResultListener() {
            @Override public void onSuccess() { events.add("success"); }
            @Override public void onBlueToothConnect(String mac, String name) { events.add("bt " + mac); }
            @Override public void onFail(int code, String message) { events.add(code + " " + message); }
            @Override public void actionNeedCloseWifi() { events.add("close wifi"); }
            @Override public void actionNeedOpenWifi() { events.add("open wifi"); }
        };

        BleRespBridge.getImpl().init(app); // as EcManager.init does
        BleConnectHelper.get().init(app);
        assertTrue(BleConnectHelper.get().connectDevice("http://qr.example/connect?name=HU-STANDIN-BLE&bm=00:11:22:33:44:88" + qrExtra, l));
        for (int i = 0; i < 300 && network.discoveryRequests.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("bt 00:11:22:33:44:88", events.get(0));
        return headUnit;
    }

    private void assertHotspotReachedHeadUnitAndItsAddressWasTried(HeadUnitGatt headUnit) {
        assertEquals(1, network.discoveryRequests.size());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), JsonParser.parseString(network.discoveryRequests.get(0).text())
                .getAsJsonObject().get("packageName").getAsString());
        assertNotNull("the phone's hotspot reached the head unit", headUnit.hotspot);
        assertEquals(WifiHotspotUtils.getWifiHotspotSsid(), headUnit.hotspot.get("ssid").getAsString());
        assertTrue(headUnit.hotspot.get("ssid").getAsString().startsWith("DIRECT-"));
        assertEquals(WifiHotspotUtils.getWifiHotspotPwd(), headUnit.hotspot.get("pwd").getAsString());
    }

    /**
     * A head unit's BLE side (a device, played on Robolectric's shadows): it advertises service
     * fff0 under its name and offers fff1 (write + notify). It reads the phone's frames
     * ($ cmd len json xor \n, as ble/model/Packet writes them), answers the handshake (0x30) as a
     * new-protocol unit that builds its network over BLE (supportFunction 3), a build-net request (0x50) by asking for the phone's hotspot (status 2),
     * and keeps the hotspot the phone sends (0x52); then, as on that Wi-Fi, it names its address
     * (0x53: this machine, where its network side, HeadUnitStandIn, listens). It notifies in 20-byte
     * pieces (MTU 23), and acknowledges each write as a radio does, a moment later. A ble_net head unit
     * (bleNet) carries its payloads in the protocol's Base64 (BleBase64Encoder), both ways.
     */
    private static final class HeadUnitGatt {
        static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
        static final UUID CHAR = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
        final List<Integer> commands = new CopyOnWriteArrayList<>();
        final boolean bleNet;
        volatile JsonObject hotspot;
        private final ByteArrayOutputStream in = new ByteArrayOutputStream();
        private final Handler main = new Handler(Looper.getMainLooper());
        private final String name;
        private BluetoothGatt gatt;
        private BluetoothGattCallback phone;
        private BluetoothGattCharacteristic ch;

        HeadUnitGatt(String name, String mac, boolean bleNet) {
            this.name = name;
            this.bleNet = bleNet;
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            shadowOf(device).setGattConnectionInterceptor(this::attach);
            ByteArrayOutputStream adv = new ByteArrayOutputStream();
            byte[] n = name.getBytes(StandardCharsets.UTF_8);
            adv.write(new byte[]{2, 1, 6, 3, 3, (byte) 0xF0, (byte) 0xFF, (byte) (n.length + 1), 9}, 0, 9);
            adv.write(n, 0, n.length);
            shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(
                    new ScanResult(device, ScanRecord.parseFromBytes(adv.toByteArray()), -50, SystemClock.elapsedRealtimeNanos()));
        }

        private void attach(BluetoothGatt g) {
            gatt = g;
            ShadowBluetoothGatt shadow = shadowOf(g);
            phone = shadow.getGattCallback();
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            ch = new BluetoothGattCharacteristic(CHAR, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(ch);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(ch);
            shadow.setGattCallback(new BluetoothGattCallback() {
                @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) { phone.onConnectionStateChange(g, status, state); }
                @Override public void onServicesDiscovered(BluetoothGatt g, int status) { phone.onServicesDiscovered(g, status); }
                @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { phone.onDescriptorWrite(g, d, status); }
                @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v, int status) { phone.onCharacteristicRead(g, c, v, status); }
                @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    byte[] chunk = c.getValue().clone();
                    main.post(() -> received(chunk)); // before the phone's next piece, which it writes on this acknowledgement
                    main.post(() -> phone.onCharacteristicWrite(g, c, status));
                }
            });
            main.post(() -> shadow.notifyConnection(g.getDevice().getAddress()));
        }

        private void received(byte[] chunk) {
            in.write(chunk, 0, chunk.length);
            byte[] all = in.toByteArray();
            while (all.length >= 3 && all.length > (all[2] & 0xFF)) { // $ cmd len(to the xor) ... xor \n
                int end = (all[2] & 0xFF) + 1;
                int cmd = all[1] & 0xFF;
                byte[] body = Arrays.copyOfRange(all, 3, end - 2);
                String json = new String(bleNet ? BleBase64Encoder.decode(body) : body, StandardCharsets.UTF_8);
                commands.add(cmd);
                if (cmd == 0x30 && JsonParser.parseString(json).getAsJsonObject().has("phoneID")) { // a phone's client info
                    notifyFrame(0x30, "{\"version\":2,\"supportFunction\":3,\"hudProgramInfo\":{\"modelid\":\"" + name + "\",\"sn\":\"SN-0001\",\"pwd\":\"\"}}");
                } else if (cmd == 0x50) { // build the network: over the phone's hotspot
                    notifyFrame(0x50, "{\"status\":2}");
                } else if (cmd == 0x52) { // the phone's hotspot; joined (not here), it names its address there
                    hotspot = JsonParser.parseString(json).getAsJsonObject();
                    notifyFrame(0x53, "{\"cnt\":1,\"data\":[{\"ip\":\"127.0.0.1\"}]}");
                }
                all = Arrays.copyOfRange(all, end, all.length);
            }
            in.reset();
            in.write(all, 0, all.length);
        }

        private void notifyFrame(int cmd, String json) {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            byte[] f = frame(cmd, bleNet ? BleBase64Encoder.encode(body) : body);
            for (int off = 0; off < f.length; off += 20) {
                byte[] piece = Arrays.copyOfRange(f, off, Math.min(f.length, off + 20));
                main.post(() -> {
                    ch.setValue(piece);
                    phone.onCharacteristicChanged(gatt, ch, piece);
                });
            }
        }

        static byte[] frame(int cmd, byte[] body) {
            byte[] f = new byte[body.length + 5];
            f[0] = 0x24;
            f[1] = (byte) cmd;
            f[2] = (byte) (body.length + 4);
            System.arraycopy(body, 0, f, 3, body.length);
            byte x = 0;
            for (int i = 0; i < f.length - 2; i++) x ^= f[i];
            f[f.length - 2] = x;
            f[f.length - 1] = 0x0A;
            return f;
        }
    }
}
