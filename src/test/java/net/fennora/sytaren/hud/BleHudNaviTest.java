package net.fennora.sytaren.hud;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Looper;

import com.amap.api.navi.model.NaviInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.fennora.sytaren.BleProtocolManager;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.controller.BleDataController;
import net.fennora.sytaren.ble.listener.OnBleToAppCallBack;
import net.fennora.sytaren.bluetooth.action.IHudAction;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bridge.BleBridge;
import net.fennora.sytaren.bridge.BleRespBridge;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.bridge.NaviDataBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.weather.WeatherPlatformType;
import net.fennora.sytaren.weather.WeatherSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.ActivationServer;
import stubs.server.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Navigation to the BLE HUD gadget (Robolectric's GATT shadow; what it receives is
 * reassembled and decoded here): a navigation update, as NaviDataManager hands AMap's NaviInfo to
 * NaviDataBridge, goes through BleRespBridge and BleProtocolManager to the HUD protocol, which
 * encodes it as command 20 and writes it in MTU-sized pieces. A HUD that answers the handshake as
 * a licensed device (0x58) is checked with the activation server, whose stand-in refuses it: the
 * phone tells the HUD (command 96, refused) and sends it nothing more. A HUD that asks for the
 * weather (0x56) gets the live weather of the rider's district (command 86), from the weather
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BleHudNaviTest {
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private ActivationServer activation;
    private BluetoothGattCharacteristic ch;
    private OnBleToAppCallBack phoneHome;

    @Before
    public void setUp() throws Exception {
        activation = new ActivationServer();
        System.setProperty("fennora.server", activation.start());
        freshLink();
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        BleRespBridge.getImpl().init(app);
        BluetoothDevice hud = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(hud);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ch = new BluetoothGattCharacteristic(CHAR,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(ch);
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                synchronized (received) {
                    received.write(c.getValue(), 0, c.getValue().length);
                }
                // as the app's GATT callback does: the next piece may go
                BleBridge.getImpl().onCharacteristicWrite(c);
            }
        });
        BleRespBridge.getImpl().setConnected(hud, SERVICE);
        NaviDataBridge.getImpl().onNaviUpdate(turn());   // before the HUD's GATT is found: dropped
        BleRespBridge.getImpl().onFoundBluetoothGatt(gatt, ch, false);
    }

    @After
    public void tearDown() {
        if (phoneHome != null) {
            BleDataController.get().removeListener(phoneHome);
        }
        BleRespBridge.getImpl().disConnected();
        activation.stop();
        System.clearProperty("fennora.server");
        freshLink();
    }

    /** The protocol manager and the servers' environment are built anew from the settings. */
    private static void freshLink() {
        ReflectionHelpers.setStaticField(BleProtocolManager.class, "sInstance", null);
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
    }

    private static NaviInfo turn() {
        NaviInfo info = new NaviInfo();
        info.setIconType(2);
        info.setCurStepRetainDistance(350);
        info.setNextRoadName("Ring Road");
        info.setCurrentSpeed(42);
        info.setPathRetainDistance(12500);
        info.setPathRetainTime(1500);
        return info;
    }

    @Test
    public void turnInfoIsEncodedAndWrittenToTheHud() throws Exception {
        NaviDataBridge.getImpl().onNaviUpdate(turn());
        byte[] frame = awaitFrame(20);
        assertNotNull("turn info frame reached the HUD", frame);
        assertEquals("sent once: the update before the GATT was dropped", 1, countFrames(20));
        // $ 20 len | status cross dist(4) nameLen name speed(4) remain(4) hour minute | xor \n
        ByteBuffer b = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x24, b.get());
        assertEquals(20, b.get());
        assertEquals(frame.length - 1, b.get() & 0xFF);
        b.get(); // status
        b.get(); // the HUD's icon code for a left turn
        assertEquals(350, b.getInt());
        byte[] name = new byte[b.get()];
        b.get(name);
        assertEquals("Ring Road", new String(name, StandardCharsets.UTF_8));
        assertEquals(42, b.getInt());
        assertEquals(12500, b.getInt());
        int xor = 0;
        for (int i = 0; i < frame.length - 2; i++) {
            xor ^= frame[i] & 0xFF;
        }
        assertEquals("checksum", xor, frame[frame.length - 2] & 0xFF);
        assertEquals(0x0A, frame[frame.length - 1]);
    }

    @Test
    public void hudRefusedByTheActivationServerGetsNoTurnInfo() throws Exception {
        // the HUD's outer handshake: key (its channel first), uuid, password, flavor
        ByteBuffer hs = ByteBuffer.allocate(100);
        hs.put(pad("12345HUDKEY")).put(pad("HUD-UUID-0001")).put(pad("pwd")).putInt(0);
        ch.setValue(frame(0x58, hs.array()));
        BleRespBridge.getImpl().onCharacteristicChanged(ch, false);
        byte[] verdict = null;
        for (int i = 0; i < 200 && verdict == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            verdict = findFrame(96);
        }
        assertNotNull("the HUD is told the verdict", verdict);
        assertEquals("refused", 1, verdict[3]);
        assertTrue("the activation server was asked", activation.requests.get() >= 1);

        NaviDataBridge.getImpl().onNaviUpdate(turn());
        Thread.sleep(500);
        assertNull("a refused HUD gets no turn info", findFrame(20));
    }

    @Test
    public void hudAskingForWeatherGetsTheLiveWeather() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherServer weather = new WeatherServer(0).start();
        try {
            System.setProperty("baidu.weather.server", weather.baseUrl());
            JsonObject location = new JsonObject();
            location.addProperty("name", "黄浦区");
            JsonObject now = new JsonObject();
            now.addProperty("text", "小雨");
            now.addProperty("temp", 12);
            now.addProperty("rh", 80);
            now.addProperty("wind_dir", "北");
            now.addProperty("wind_class", "2");
            now.addProperty("uptime", "20261213090000");
            weather.setWeather("110101", location, now, new JsonArray());
            WeatherSDK.INSTANCE.init(app);
            WeatherSDK.INSTANCE.setType(WeatherPlatformType.BMap);
            // the rider's last location fix, as LocationProviderProxy keeps it
            app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putString("districtCode", "110101").commit();

            ch.setValue(frame(0x56, new byte[0]));
            BleRespBridge.getImpl().onCharacteristicChanged(ch, false);
            byte[] f = null;
            for (int i = 0; i < 200 && f == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
                f = findFrame(86);
            }
            assertNotNull("the weather reaches the HUD", f);
            // $ 86 len | nameLen name type windLevel windDirection temperature humidity | xor \n
            ByteBuffer b = ByteBuffer.wrap(f, 3, f.length - 3);
            byte[] name = new byte[b.get()];
            b.get(name);
            assertEquals("110101", new String(name, StandardCharsets.UTF_8));
            assertEquals("light rain", 9, b.get());
            assertEquals(2, b.get());
            assertEquals("north", 9, b.get());
            assertEquals(12, b.get());
            assertEquals(80, b.get());
        } finally {
            weather.stop();
            System.clearProperty("baidu.weather.server");
            WeatherSDK.INSTANCE.setType(WeatherPlatformType.AMap);
            app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().remove("districtCode").commit();
        }
    }

    @Test
    public void syncTimeIsTheLocalTimeWithDaylightSaving() throws Exception {
        // one of the two keeps daylight saving time on any day of the year
        TimeZone zone = TimeZone.getTimeZone("Europe/Berlin");
        if (!zone.inDaylightTime(new Date())) {
            zone = TimeZone.getTimeZone("Australia/Sydney");
        }
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(zone);
        try {
            BleRespBridge.getImpl().sendTimeOld();
            byte[] f = awaitFrame(1);
            assertNotNull("the time reaches the HUD", f);
            // $ 1 len | local seconds since 1970 (4, little-endian) | xor \n
            long sent = ByteBuffer.wrap(f, 3, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            long now = System.currentTimeMillis();
            long local = (now + zone.getOffset(now)) / 1000;
            assertTrue("the HUD shows the wall clock: sent " + sent + ", local " + local, Math.abs(local - sent) < 600);
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void hudAskingForTheTimeGetsTheLocalTimeWithDaylightSaving() throws Exception {
        TimeZone zone = TimeZone.getTimeZone("Europe/Berlin");
        if (!zone.inDaylightTime(new Date())) {
            zone = TimeZone.getTimeZone("Australia/Sydney");
        }
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(zone);
        // a HUD on the BLE service's link (not ble_net): what the phone sends it is kept here
        List<byte[]> sent = new CopyOnWriteArrayList<>();
        IHudAction link = (IHudAction) Proxy.newProxyInstance(IHudAction.class.getClassLoader(), new Class<?>[]{IHudAction.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("sendHudInfo")) sent.add((byte[]) args[0]);
                    return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
                });
        ReflectionHelpers.setField(BleDispatcher.get(), "hudAction", link);
        ReflectionHelpers.setField(BleDispatcher.get(), "hudConnectedDevice", new IDevice(IDevice.Type.NONE, null, "HUD", "00:11:22:33:44:77", null, null));
        try {
            BleDataController.get().commandSyncTime();   // the HUD asks for the time (command 1); sent at once
            assertEquals("the time reaches the HUD", 1, sent.size());
            // $ 1 len | local milliseconds since 1970 (8, little-endian) | xor \n
            byte[] f = sent.get(0);
            long local = ByteBuffer.wrap(f, 3, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
            long now = System.currentTimeMillis();
            long wall = now + zone.getOffset(now);
            assertTrue("the HUD shows the wall clock: sent " + local + ", local " + wall, Math.abs(wall - local) < 600_000);
        } finally {
            TimeZone.setDefault(before);
            ReflectionHelpers.setStaticField(BleDispatcher.class, "sInstance", null);
        }
    }

    @Test
    public void vehicleDataAfterOneByteFieldsIsRead() throws Exception {
        List<HashMap<Byte, Integer>> van = listenToVan();
        // battery current 5 A and coolant 90 degrees (one byte each), then speed 60 (two bytes)
        ch.setValue(frame(0x32, new byte[]{0x06, 5, 0x08, 90, 0x01, 60, 0}));
        BleRespBridge.getImpl().onCharacteristicChanged(ch, false);
        awaitVan(van, 1);
        assertEquals(1, van.size());
        assertEquals(Integer.valueOf(5), van.get(0).get((byte) 0x06));
        assertEquals("coolant", Integer.valueOf(90), van.get(0).get((byte) 0x08));
        assertEquals("speed", Integer.valueOf(60), van.get(0).get((byte) 0x01));
    }

    @Test
    public void packetCompletedByTheNextNotificationIsRead() throws Exception {
        List<HashMap<Byte, Integer>> van = listenToVan();
        byte[] first = frame(0x32, new byte[]{0x01, 60, 0});
        byte[] second = frame(0x32, new byte[]{0x01, 80, 0});
        // the first notification ends with the start of the second packet, the next one holds the rest
        ch.setValue(ByteBuffer.allocate(first.length + 3).put(first).put(second, 0, 3).array());
        BleRespBridge.getImpl().onCharacteristicChanged(ch, false);
        ch.setValue(Arrays.copyOfRange(second, 3, second.length));
        BleRespBridge.getImpl().onCharacteristicChanged(ch, false);
        awaitVan(van, 2);
        assertEquals(2, van.size());
        assertEquals(Integer.valueOf(60), van.get(0).get((byte) 0x01));
        assertEquals("the second packet", Integer.valueOf(80), van.get(1).get((byte) 0x01));
    }

    /** Vehicle data as the phone's home page gets it from the HUD. */
    private List<HashMap<Byte, Integer>> listenToVan() {
        List<HashMap<Byte, Integer>> van = new CopyOnWriteArrayList<>();
        phoneHome = new OnBleToAppCallBack() {
            @Override
            public void onChanged(HashMap<Byte, Integer> vanData) {
                van.add(vanData);
            }
        };
        BleDataController.get().addListener(phoneHome);
        return van;
    }

    private static void awaitVan(List<HashMap<Byte, Integer>> van, int count) throws InterruptedException {
        for (int i = 0; i < 200 && van.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static byte[] pad(String s) {
        byte[] b = new byte[32];
        byte[] t = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(t, 0, b, 0, t.length);
        return b;
    }

    private static byte[] frame(int cmd, byte[] data) {
        byte[] f = new byte[data.length + 5];
        f[0] = 0x24;
        f[1] = (byte) cmd;
        f[2] = (byte) (data.length + 4);
        System.arraycopy(data, 0, f, 3, data.length);
        int xor = 0;
        for (int i = 0; i < data.length + 3; i++) {
            xor ^= f[i] & 0xFF;
        }
        f[data.length + 3] = (byte) xor;
        f[data.length + 4] = 0x0A;
        return f;
    }

    private byte[] awaitFrame(int cmd) throws InterruptedException {
        byte[] frame = null;
        for (int i = 0; i < 100 && frame == null; i++) {
            Thread.sleep(50);
            frame = findFrame(cmd);
        }
        return frame;
    }

    private byte[] findFrame(int cmd) {
        byte[] all;
        synchronized (received) {
            all = received.toByteArray();
        }
        for (int i = 0; i + 2 < all.length; i++) {
            int len = all[i + 2] & 0xFF;
            if (all[i] == 0x24 && all[i + 1] == cmd && i + len < all.length && all[i + len] == 0x0A) {
                byte[] frame = new byte[len + 1];
                System.arraycopy(all, i, frame, 0, frame.length);
                return frame;
            }
        }
        return null;
    }

    private int countFrames(int cmd) {
        byte[] all;
        synchronized (received) {
            all = received.toByteArray();
        }
        int n = 0;
        for (int i = 0; i + 2 < all.length; i++) {
            int len = all[i + 2] & 0xFF;
            if (all[i] == 0x24 && all[i + 1] == cmd && i + len < all.length && all[i + len] == 0x0A) {
                n++;
            }
        }
        return n;
    }
}
