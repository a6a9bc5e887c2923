package net.fennora.sytaren.system;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.bluetooth.BleService;
import net.fennora.sytaren.bluetooth.SupportType;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.ITPMSDevice;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.ToastContainer;
import net.fennora.sytaren.system.fragment.personal.TPMSChangeTyreFragment;
import net.fennora.sytaren.system.fragment.personal.TPMSSettingFragment;
import net.fennora.sytaren.theme.ThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TPMS over BLE: the app binds BleService for the TPMS box (BleDispatcher), which connects
 * it over GATT (Robolectric's GATT shadow; the test answers as the box). The settings page, opened
 * like the other BLE pages through ActivityBridge.addFragment, shows the settings the box reports
 * and sends a moved threshold slider to the box; the sensor swap page shows the sensor ids, sends
 * the swap of two tapped tyres and shows the box's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class TPMSPagesTest {
    private static final UUID SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_SERVICE = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
    private static final byte[] QUERY_ID = {(byte) 0xFC, 0x02, (byte) 0xD5, (byte) (0xFC ^ 0x02 ^ 0xD5)};

    /** The app's page host: BaseActivity with its fragment container. */
    public static class Host extends BaseActivity {
        @Override
        public int getFragmentContainerId() {
            return android.R.id.content;
        }
    }

    private ServiceController<BleService> service;
    private ActivityController<Host> host;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(BleDispatcher.class, "sInstance", null);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // BleService answers the bind with the actions of the types the app asks for
        Intent bind = new Intent(app, BleService.class)
                .putStringArrayListExtra(BleService.KEY_SUPPORT, new ArrayList<>(Arrays.asList("TPMS")));
        service = Robolectric.buildService(BleService.class, bind).create();
        IBinder binder = service.get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), binder);
        BleDispatcher.get().init(app, SupportType.Type.TPMS);
        ShadowLooper.idleMainLooper();

        BluetoothDevice box = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        BleDispatcher.get().connectTPMSDevice(new IDevice(IDevice.Type.NONE, box, "TPMS", box.getAddress(), null, null));
        ShadowLooper.idleMainLooper();
        gatt = shadowOf(box).getBluetoothGatts().get(0);
        BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        s.addCharacteristic(notify);
        BluetoothGattService w = new BluetoothGattService(WRITE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        w.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        shadowOf(gatt).addDiscoverableService(s);
        shadowOf(gatt).addDiscoverableService(w);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(box).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the presenter discovers the services after 600 ms
        assertTrue("the app asks the box for its sensor ids", awaitWritten(QUERY_ID));
        assertTrue(BleDispatcher.get().getTPMSConnectedDevice() != null);

        ThemeManager.get().init(app, null); // as EcManager.initApp does
        host = Robolectric.buildActivity(Host.class).setup();
    }

    @After
    public void tearDown() {
        if (host != null) host.pause().stop().destroy();
        BleDispatcher.get().destroy();
        service.destroy();
        ReflectionHelpers.setStaticField(BleDispatcher.class, "sInstance", null);
    }

    @Test
    public void settingsPageShowsTheBoxSettingsAndSendsAThreshold() throws Exception {
        TPMSSettingFragment page = (TPMSSettingFragment) open(new TPMSSettingFragment());
        // the box answers the settings query: high 3.0 bar, low 2.0 bar, 80 ℃, voice alarm off
        answer((byte) 0xC5, 30, 20, 25, 80, 0x01);
        TextView max = page.getView().findViewById(R.id.pressure_max_value);
        assertEquals("3.0", max.getText().toString());
        assertEquals("2.0", ((TextView) page.getView().findViewById(R.id.pressure_min_value)).getText().toString());
        assertEquals("80℃", ((TextView) page.getView().findViewById(R.id.temperature_max_value)).getText().toString());
        assertFalse(((CheckBox) page.getView().findViewById(R.id.cb_obd_alarm_sound)).isChecked());

        // the rider drags the high-pressure slider to 3.3 bar
        SeekBar slider = page.getView().findViewById(R.id.pressure_max);
        SeekBar.OnSeekBarChangeListener l = ReflectionHelpers.getField(page, "mSeekBarChangeListener");
        l.onStartTrackingTouch(slider);
        slider.setProgress(5);
        l.onStopTrackingTouch(slider);
        assertEquals("3.3", max.getText().toString());
        byte[] frame = {(byte) 0xFC, 0x05, 0x03, 0x01, 33, 0x00, 0};
        frame[6] = (byte) (0xFC ^ 0x05 ^ 0x03 ^ 0x01 ^ 33);
        assertTrue("the high-pressure threshold reaches the box", awaitWritten(frame));
    }

    @Test
    public void swapPageShowsSensorIdsAndSwapsTwoTappedTyres() throws Exception {
        TPMSChangeTyreFragment page = (TPMSChangeTyreFragment) open(new TPMSChangeTyreFragment());
        answer((byte) 0xD5, 0x11, 0x11, 0x11, 0x11, 0x22, 0x22, 0x22, 0x22,
                0x33, 0x33, 0x33, 0x33, 0x44, 0x44, 0x44, 0x44);
        TextView rightFrontId = page.getView().findViewById(R.id.right_front).findViewById(R.id.tv_id);
        assertEquals("传感器:22222222", rightFrontId.getText().toString());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.getView().findViewById(R.id.left_front).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.getView().findViewById(R.id.right_front).performClick();
        byte[] swap = {(byte) 0xFC, 0x04, (byte) 0xE5, 0x01, 0x02, (byte) (0xFC ^ 0x04 ^ 0xE5 ^ 0x01 ^ 0x02)};
        assertTrue("the swap of left and right front reaches the box", awaitWritten(swap));

        // the phone's toast layer, as the phone home root sets it
        ToastContainer toasts = new ToastContainer(host.get());
        DialogFactory.setPhoneToastContainer(toasts);
        try {
            answer((byte) 0xE5, 0x01, 0x02);
            TextView toast = toasts.findViewById(R.id.tv_toast);
            assertEquals("传感器位置对调成功", toast.getText().toString());
        } finally {
            DialogFactory.setPhoneToastContainer(null);
        }
    }

    private BaseFragment open(BaseFragment page) {
        ActivityBridge.getImpl().addFragment(page);
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** The box's notification: 0xFC, length, id and body, XOR checksum of all before it. */
    private void answer(byte id, int... body) throws InterruptedException {
        byte[] f = new byte[body.length + 4];
        f[0] = (byte) 0xFC;
        f[1] = (byte) (body.length + 2);
        f[2] = id;
        for (int i = 0; i < body.length; i++) {
            f[3 + i] = (byte) body[i];
        }
        int xor = 0;
        for (int i = 0; i < f.length - 1; i++) {
            xor ^= f[i];
        }
        f[f.length - 1] = (byte) xor;
        notify.setValue(f);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        ShadowLooper.idleMainLooper();
    }

    private boolean awaitWritten(byte[] frame) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            byte[] last = shadowOf(gatt).getLatestWrittenBytes();
            if (last != null && Arrays.equals(frame, last)) {
                return true;
            }
            Thread.sleep(30);
        }
        assertArrayEquals(frame, shadowOf(gatt).getLatestWrittenBytes());
        return false;
    }
}
