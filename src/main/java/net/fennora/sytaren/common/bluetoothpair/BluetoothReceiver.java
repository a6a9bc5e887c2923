/*
 * Listens for Bluetooth adapter and device broadcasts and keeps a list of devices whose ACL link
 * is up. After a short delay on the auto-link helper's handler, it tells the voice and music
 * bridges whether Bluetooth is connected. registerBluetoothReceiver must run before any broadcast
 * arrives. It also hooks an activity-lifecycle listener that clears the list when no activity
 * remains started, and unRegisterBluetoothReceiver undoes both. isBlueToothConnected separately
 * asks the adapter, through reflection, whether a given address is currently connected.
 */
package net.fennora.sytaren.common.bluetoothpair;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.ReceiverUtils;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.bridge.MusicBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;

public class BluetoothReceiver extends BroadcastReceiver {
    public static final String TAG = "BluetoothReceiver";
    /**
     * Static guard so that register and unregister each act once until the other is called; being
     * static, it is shared by every instance.
     */
    private static boolean registered = false;
    /**
     * Fallback for a missing adapter state extra; it equals none of the STATE constants, so it
     * clears nothing.
     */
    public int DEFAULT_VALUE_BLUETOOTH = 1000;

    /**
     * Backed by an ArrayList, so a repeated connect for the same device adds it twice and a single
     * disconnect removes only one entry.
     */
    private final List<BluetoothDevice> connectDeviceList = new ArrayList<>();
    private final ActivityStackManager.OnActivityLifeListener activityLifeListener = new ActivityStackManager.OnActivityLifeListener() {
        @Override
        public void onActivityStop(Activity activity, int stackSize) {
            super.onActivityStop(activity, stackSize);
            // Clears only once the stack manager reports the app as no longer started.
            if (!ActivityStackManager.getInstance().isAppStarted()) {
                connectDeviceList.clear();
                L.d(TAG, "background clear");
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Null for adapter-level actions such as ACTION_STATE_CHANGED, which carry no device.
        final BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        L.d(TAG, "onReceive action = " + action + " device = " + btDevice);
        final BluetoothAutoLinkHelper helper = BluetoothAutoLinkHelper.getInstance();
        Handler handler = helper.getHandler();
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            // Runs one second later on the helper's handler; the bridges hear "connected" only if
            // an A2DP or headset profile is up at that moment.
            handler.postDelayed(() -> {
                helper.recheckConnect();
                if (BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
                    VoiceBridge.getImpl().onBlueToothReConnect(true);
                    MusicBridge.getImpl().onBluetoothStateChanged(true);
                }
            }, 1000L);
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            connectDeviceList.add(btDevice);
            // Unlike the bond case, the bridges are told "connected" unconditionally once the
            // one-second delay passes.
            handler.postDelayed(() -> {
                helper.recheckConnect();
                VoiceBridge.getImpl().onBlueToothReConnect(true);
                MusicBridge.getImpl().onBluetoothStateChanged(true);
            }, 1000L);
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            connectDeviceList.remove(btDevice);
            // Music and voice are both reset 100 ms after the link drops.
            handler.postDelayed(() -> {
                resetMusicAndVoice();
            }, 100);
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            final int connectState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, DEFAULT_VALUE_BLUETOOTH);
            // Turning-off and off both clear the list; only voice is reset here, while music is
            // left as is, unlike on an ACL disconnect.
            if (connectState == BluetoothAdapter.STATE_TURNING_OFF || connectState == BluetoothAdapter.STATE_OFF) {
                connectDeviceList.clear();
                handler.postDelayed(() -> {
                    resetVoice();
                }, 100);
                L.d(TAG, "ACTION_STATE_CHANGED clear");
            }
        } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
            // Stop an ongoing discovery so the pairing dialog can show
            boolean hasPermissionBtConnect = true;
            // On Android 12 and above, both connect and scan permissions must be granted before
            // discovery is touched; on older versions the flag stays true.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                hasPermissionBtConnect = PermissionCheck.checkPermissionGrant(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN});
            }
            final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (hasPermissionBtConnect) {
                if (mAdapter.isDiscovering()) {
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                }
            }
        }
    }

    /**
     * Music is told "disconnected" first; the speech dialog is closed only when the helper is not
     * showing TTS for DA voice, and voice is then told "disconnected".
     */
    private void resetMusicAndVoice() {
        MusicBridge.getImpl().onBluetoothStateChanged(false);
        if (!BluetoothAutoLinkHelper.getInstance().showTTSForDAVoice()) {
            VoiceBridge.getImpl().dismissSpeechDialog();
        }
        VoiceBridge.getImpl().onBlueToothReConnect(false);
    }

    private void resetVoice() {
        if (!BluetoothAutoLinkHelper.getInstance().showTTSForDAVoice()) {
            VoiceBridge.getImpl().dismissSpeechDialog();
        }
        VoiceBridge.getImpl().onBlueToothReConnect(false);
    }

    public void registerBluetoothReceiver(Context context) {
        if (!registered) {
            L.d(TAG, "registerBluetoothReceiver");
            registered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Registered as exported so that system Bluetooth broadcasts can reach it.
            ReceiverUtils.registerReceiver(context, this, intentFilter, Context.RECEIVER_EXPORTED);
            ActivityStackManager.getInstance().addActivityLifeListener(activityLifeListener);
        }
    }

    public void unRegisterBluetoothReceiver(Context context) {
        if (registered) {
            L.d(TAG, "unRegisterBluetoothReceiver");
            registered = false;
            // An unregister failure is logged and swallowed; the lifecycle listener and the device
            // list are still reset afterwards.
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                L.e(TAG, "e = " + e.getMessage());
            }
            ActivityStackManager.getInstance().removeActivityLifeListener(activityLifeListener);
            connectDeviceList.clear();
        }
    }

    /**
     * Returns the live field itself, so callers see later additions and clears.
     */
    public List<BluetoothDevice> getConnectDeviceList() {
        return connectDeviceList;
    }

    private static void logIfEnabled(boolean enabled, String msg) {
        if (enabled) {
            L.d(TAG, msg);
        }
    }

    /**
     * True when the address is empty or the adapter rejects it; the address is uppercased first,
     * so "aa:bb:cc:dd:ee:ff" is checked as "AA:BB:CC:DD:EE:FF".
     */
    public static boolean isMacAddressError(String macAddress) {
        if (TextUtils.isEmpty(macAddress) || !BluetoothAdapter.checkBluetoothAddress(macAddress.toUpperCase())) {
            L.e(TAG, "macAddress is error:" + macAddress);
            return true;
        }
        return false;
    }

    public boolean isBlueToothConnected(String macAddress) {
        // Logging is on by default.
        return isBlueToothConnected(macAddress, true);
    }

    @SuppressLint("MissingPermission")
    public boolean isBlueToothConnected(String macAddress, boolean enable) {
        if (macAddress == null)
            return false;
        if (isMacAddressError(macAddress))
            return false;
        // Uppercased to match the form in which device addresses are compared below.
        macAddress = macAddress.toUpperCase();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        try {
            // getConnectionState is reached by reflection; any failure lands in the catch and the
            // method returns false.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", null);
            method.setAccessible(true);
            Integer connectionState = (Integer) method.invoke(bluetooth, null);
            // Bonded devices are walked only when the adapter reports a connected state; each one
            // is asked isConnected by reflection, and the first connected device whose address the
            // input contains returns true.
            if (connectionState == BluetoothAdapter.STATE_CONNECTED) {  //adapter连接状态
                logIfEnabled(enable, "BluetoothAdapter.STATE_CONNECTED");
                final Set<BluetoothDevice> devices = bluetooth.getBondedDevices();
                logIfEnabled(enable, "devices:" + devices.size());
                for (BluetoothDevice device : devices) {//遍历绑定设备
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", null);
                    method.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                    if (isConnected) {
                        if (macAddress.contains(device.getAddress())) {
                            logIfEnabled(enable, device.getName() + " connect true(" + device.getAddress() + ")");
                            return true;
                        }
                    } else {
                        logIfEnabled(enable, device.getName() + " connect false(" + device.getAddress() + ")");
                    }
                }
            } else {
                logIfEnabled(enable, "BluetoothAdapter.STATE_DISCONNECTED");
            }
        } catch (Exception e) {
            // Errors are logged whatever the enable flag says.
            L.e(TAG, "Exception:" + e);
        }
        return false;
    }
}
