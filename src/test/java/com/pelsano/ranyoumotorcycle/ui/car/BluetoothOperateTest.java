package com.pelsano.ranyoumotorcycle.ui.car;

import android.app.Activity;

import com.pelsano.ranyoumotorcycle.beans.car.BleControlType;
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.MotorcycleBle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The BLE link to the motorcycle as the vehicle screens call it (BluetoothOperate.scanBle
 * with the bike's BLE name and preset key, then its commands), against the BLE stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BluetoothOperateTest {
    private final BluetoothOperate ble = BluetoothOperate.Companion.getMInstance();

    @After
    public void tearDown() {
        ble.disBle();
    }

    private MotorcycleBle advertise(String name, String mac) {
        CarTestSupport.allowBluetooth();
        return new MotorcycleBle(name, mac, "0123456789abcdef").advertise();
    }

    /** Scan, connect, authenticate; unlock and lock are sent encrypted and the bike's status comes back. */
    @Test
    public void bindUnlockAndLock() throws Exception {
        MotorcycleBle bike = advertise("QJ-SRK-11", "AA:BB:CC:DD:EE:11");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ble.scanBle(activity, bike.name, bike.presetKey, false);
        CarTestSupport.waitUntil("authenticated", ble::isConnected);
        assertTrue(bike.authorized);

        ble.sendControl(BleControlType.LockOFF);
        CarTestSupport.waitUntil("unlocked", () -> !bike.locked && bike.accOn);
        ble.sendControl(BleControlType.LockON);
        CarTestSupport.waitUntil("locked", () -> bike.locked && !bike.accOn);
        assertTrue(bike.received.contains("02FE 01"));
        assertTrue(bike.received.contains("02FE 02"));

        AtomicReference<Boolean> armed = new AtomicReference<>();
        ble.sendDefendControl(true, ok -> { armed.set(ok); return kotlin.Unit.INSTANCE; });
        CarTestSupport.waitUntil("anti-theft answered", () -> armed.get() != null);
        assertTrue(armed.get());
        assertTrue(bike.defend);
    }

    /** A wrong preset key: the bike can't read the authentication, no reply comes, and the link is dropped. */
    @Test
    public void wrongKeyIsNotConnected() throws Exception {
        MotorcycleBle bike = advertise("QJ-SRK-12", "AA:BB:CC:DD:EE:12");
        ble.scanBle(Robolectric.buildActivity(Activity.class).setup().get(), bike.name, "ffffffffffffffff", false);
        CarTestSupport.waitUntil("authentication tried", () -> bike.received.stream().anyMatch(c -> c.startsWith("01FE")));
        CarTestSupport.waitUntil("gave up", () -> !ble.isConnecting());
        assertFalse(bike.authorized);
        assertFalse(ble.isConnected());
        // commands without a link fail at once instead of waiting for a reply
        AtomicReference<Boolean> result = new AtomicReference<>();
        ble.sendDefendControl(true, ok -> { result.set(ok); return kotlin.Unit.INSTANCE; });
        CarTestSupport.waitUntil("refused", () -> result.get() != null);
        assertEquals(Boolean.FALSE, result.get());
    }
}
