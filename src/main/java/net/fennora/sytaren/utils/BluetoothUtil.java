/*
 * Read-only queries over the default Bluetooth adapter: whether it is on, a device's bond state,
 * which profiles are connected, the adapter name, and a JSON dump of a device for logging. Each
 * query fetches the adapter through getDefaultBluetoothAdapter and treats a missing or disabled
 * adapter as not connected. On Android 12 (API 31) and later, each checks BLUETOOTH_CONNECT before
 * touching device data and falls back to a weaker answer when it is denied. Most query methods
 * catch exceptions and log them, returning a default such as false, -1 or an empty string instead
 * of throwing.
 */
package net.fennora.sytaren.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import java.util.Set;
import java.util.UUID;

import net.fennora.sytaren.common.base.MainApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";

    /** Profile id of the HID host (input device) profile. */
    private static final int PROFILE_INPUT_DEVICE = 4;

    /**
     * Returns null when the system has no Bluetooth service, and each caller in this class checks
     * for that before use.
     */
    public static BluetoothAdapter getDefaultBluetoothAdapter() {
        BluetoothManager adapter = (BluetoothManager) MainApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        if (adapter != null) {
            return adapter.getAdapter();
        }
        return null;
    }

    public static boolean isBlueToothOpen() {
        try {
            BluetoothAdapter bluetoothAdapter = getDefaultBluetoothAdapter();
            if (bluetoothAdapter != null) {
                return bluetoothAdapter.isEnabled();
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return false;
    }

    /**
     * Below API 31, Bluetooth connect and scan access is granted at install time, so these checks
     * report true there.
     */
    public static boolean hasBluetoothConnectedPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return MainApplication.getInstance().checkSelfPermission("android.permission.BLUETOOTH_CONNECT") ==
                    PackageManager.PERMISSION_GRANTED;
        }
        // SDK_INT < 31, return true
        return true;
    }

    public static boolean hasBluetoothScanPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return MainApplication.getInstance().checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) ==
                    PackageManager.PERMISSION_GRANTED;
        }
        // SDK_INT < 31, return true
        return true;
    }

    @SuppressLint("MissingPermission")
    public static int getBondState(String mac) {
        try {
            BluetoothAdapter bluetoothAdapter = getDefaultBluetoothAdapter();
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    return BluetoothAdapter.STATE_OFF;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (MainApplication.getInstance().checkSelfPermission("android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                        return -1;
                    }
                }
                // getRemoteDevice throws IllegalArgumentException for a malformed address, and the
                // Throwable catch below turns that into -1.
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
                if (device != null) {
                    return device.getBondState();
                }
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        return -1;
    }

    @SuppressLint("MissingPermission")
    public static boolean isBonded(String bluetoothMac) {
        try {
            BluetoothAdapter bluetoothAdapter = getDefaultBluetoothAdapter();
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    return false;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (MainApplication.getInstance().checkSelfPermission("android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                if (devices != null) {
                    L.d(TAG, "bondedDevices: " + devices);
                    for (BluetoothDevice device : devices) {
                        if (TextUtils.equals(device.getAddress(), bluetoothMac)) return true;
                    }
                }
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        return false;
    }

    public static boolean isBlueToothHeadsetConnected() {
        return isBluetoothConnected(BluetoothProfile.HEADSET);
    }

    public static boolean isBlueToothA2DPConnected() {
        return isBluetoothConnected(BluetoothProfile.A2DP);
    }

    /**
     * Checks A2DP first, then headset, then HID input, and stops at the first profile that is
     * connected.
     */
    public static boolean isBlueToothA2DPConnectedOrHeadsetConnected() {
        return isBlueToothA2DPConnected() || isBlueToothHeadsetConnected() || isInputDeviceConnected();
    }

    public static boolean isInputDeviceConnected() {
        return isBluetoothConnected(PROFILE_INPUT_DEVICE);
    }

    /**
     * Asks the adapter for the connection state of a whole profile, so true means at least one
     * device on that profile is connected.
     */
    private static boolean isBluetoothConnected(int profile) {
        try {
            BluetoothAdapter bluetoothAdapter = getDefaultBluetoothAdapter();
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    return false;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Without BLUETOOTH_CONNECT the profile state cannot be read, so the answer
                    // falls back to whether audio is routed over A2DP, whichever profile was asked
                    // for. Headset and input-device queries then return that same value.
                    if (MainApplication.getInstance().checkSelfPermission("android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                        boolean isBluetoothA2dpOn = isBluetoothA2dpOn();
                        L.d(TAG, "isBluetoothConnected() profile:" + profile + ", isBluetoothA2dpOn:" +
                                isBluetoothA2dpOn);
                        return isBluetoothA2dpOn;
                    }
                }
                int state = bluetoothAdapter.getProfileConnectionState(profile);
                return state == BluetoothProfile.STATE_CONNECTED;
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        return false;
    }

    private static boolean isBluetoothA2dpOn() {
        AudioManager audioManager = (AudioManager) MainApplication.getInstance()
                .getSystemService(Context.AUDIO_SERVICE);
        // Reads audio routing state from AudioManager, which needs no Bluetooth permission.
        return audioManager.isBluetoothA2dpOn();
    }

    @SuppressLint("MissingPermission")
    public static String getBlueToothAdapterName() {
        try {
            BluetoothAdapter bluetoothAdapter = getDefaultBluetoothAdapter();
            if (bluetoothAdapter != null) {
                // The name is read without a permission check when either the device runs below
                // API 31 or the app targets below it, because the BLUETOOTH_CONNECT requirement
                // applies only when both are 31 or higher. Otherwise the permission is needed, and
                // without it the method returns an empty string.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || getAppTargetSdkVersion() < Build.VERSION_CODES.S) {
                    return bluetoothAdapter.getName();
                }
                if (MainApplication.getInstance().checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                    return bluetoothAdapter.getName();
                }
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        return "";
    }

    /**
     * Returns 0 when there is no application context or the package lookup fails. Since 0 is below
     * API 31, getBlueToothAdapterName then reads the name directly.
     */
    public static int getAppTargetSdkVersion() {
        int targetSdkVersion = 0;
        try {
            Context context = MainApplication.getInstance();
            if (context != null) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG, e);
        }
        return targetSdkVersion;
    }

    @SuppressLint("MissingPermission")
    public static String toStr(BluetoothDevice bluetoothDevice) {
        String result = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (MainApplication.getInstance().checkSelfPermission("android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                    return bluetoothDevice.getAddress();
                }
            }
            JSONObject json = new JSONObject();
            json.put("mac", bluetoothDevice.getAddress());
            json.put("name", bluetoothDevice.getName());
            json.put("type", formatBluetoothType(bluetoothDevice.getType()));
            BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
            if (bluetoothClass != null) {
                // The device class is written as hex, so 0x0404 becomes "404".
                json.put("bluetoothClass", Integer.toHexString(bluetoothClass.getDeviceClass()));
            }
            int bondState = bluetoothDevice.getBondState();
            json.put("bondState", formatBluetoothBondState(bondState));
            ParcelUuid[] uuids = bluetoothDevice.getUuids();
            if (uuids != null) {
                JSONArray array = new JSONArray();
                for (ParcelUuid uuid : uuids) {
                    // UUIDs equal to UUID_CONTINUE are left out; all others are added in the order
                    // the device reports them.
                    if (!UUID_CONTINUE.equals(uuid.getUuid())) {
                        array.put(uuid);
                    }
                }

                json.put("uuids", array);
            }
            result = json.toString(2);
        } catch (Exception e) {
            L.e(TAG, "e = " + e);
        }
        return result;
    }

    private static final UUID UUID_CONTINUE = UUID.fromString("00000000-0000-0000-0000-000000000000");

    /**
     * Maps the device type to its constant name; DEVICE_TYPE_UNKNOWN and any unrecognized value
     * both give "DEVICE_TYPE_UNKNOWN".
     */
    private static String formatBluetoothType(int type) {
        String typeName = "DEVICE_TYPE_UNKNOWN";
        switch (type) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                //representing Bluetooth BR/EDR devices.
                typeName = "DEVICE_TYPE_CLASSIC";
                break;
            case BluetoothDevice.DEVICE_TYPE_LE:
                //representing Bluetooth Low Energy devices.
                typeName = "DEVICE_TYPE_LE";
                break;
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                //representing dual-mode Bluetooth devices.
                typeName = "DEVICE_TYPE_DUAL";
                break;
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
                //device type is unknown.
            default:
                break;
        }
        return typeName;
    }


    /**
     * Maps a bond state to its constant name, and any value other than the three bond states gives
     * "BOND_NONE". The BOND_BONDING case falls into default, which only breaks.
     */
    private static String formatBluetoothBondState(int state) {
        String stateName = "BOND_NONE";
        switch (state) {
            case BluetoothDevice.BOND_NONE:
                //Indicates that there is no bond.
                stateName = "BOND_NONE";
                break;
            case BluetoothDevice.BOND_BONDED:
                //Indicates that the device is bonded.
                stateName = "BOND_BONDED";
                break;
            case BluetoothDevice.BOND_BONDING:
                //Indicates that the device is in the process of bonding.
                stateName = "BOND_BONDING";
            default:
                break;
        }
        return stateName;
    }
}
