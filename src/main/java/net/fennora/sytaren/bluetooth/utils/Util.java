/*
 * Stores simple string and int settings in the ble_device_status preferences file. It also
 * relaunches the app's launcher activity when a remembered Bluetooth device connects.
 * checkLaunchHomeActivity reads the address saved by setAddress and matches it against the device
 * in a connection-state broadcast. On a match it posts launchHomeActivity to the main-thread
 * handler after a delay. The same file also holds the MAC key that BleUtil manages, but here it is
 * opened with MODE_MULTI_PROCESS while BleUtil uses MODE_PRIVATE.
 */
package net.fennora.sytaren.bluetooth.utils;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Util {

    public static final String TAG = Util.class.getSimpleName();
    /**
     * Package-private so that BleUtil reads and writes the same file.
     */
    static final String SP_FILE_NAME = "ble_device_status";
    /**
     * Bound to the main looper, so posted launches run on the UI thread whatever thread posts
     * them.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Resolves the launcher intent of this app's own package and adds
     * FLAG_ACTIVITY_RESET_TASK_IF_NEEDED to the flags it already carries. It starts through the
     * application context and logs, rather than rethrows, a failed start.
     */
    public static void launchHomeActivity(Context context, String address, int launchType) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                context.getApplicationContext().startActivity(intent);
                LogHelper.d(TAG, "start activity:" + intent);
            } catch (Exception e) {
                LogHelper.e(TAG, e);
            }
        }
    }


    /**
     * Does nothing when the host is already running. It acts only on a broadcast whose
     * EXTRA_DEVICE is a BluetoothDevice and whose EXTRA_CONNECTION_STATE is STATE_CONNECTED. A
     * missing state defaults to disconnected and is ignored. Any throwable is logged, not
     * rethrown.
     */
    public static void checkLaunchHomeActivity(final Context context, final Intent intent, boolean isHostRunning) {
        if(isHostRunning){
            LogHelper.d(TAG, "isHostRunning!");
            return;
        }
        try {
            final String address = getAddress(context);
            LogHelper.d(TAG, "onReceive()->>read auto launch address:" + address);
            Object extra = null;
            if (intent.getExtras() != null) {
                extra = intent.getExtras().get(BluetoothDevice.EXTRA_DEVICE);
            }
            if (extra instanceof BluetoothDevice) {
                final BluetoothDevice device = (BluetoothDevice) extra;
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                LogHelper.d(TAG, "onReceive()->>device name:" + device.getName() + " state:" + state);
                switch (state) {
                    case BluetoothAdapter.STATE_CONNECTED:
                        // The launch fires only when the connected device's address equals the
                        // saved one exactly. With nothing saved, getAddress returns an empty
                        // string, which no device address matches.
                        if (address != null) {
                            if (address.equals(device.getAddress())) {
                                LogHelper.d(TAG, "onReceive()->>readyLaunchHomeActivity:" + address);
                                // The launch waits 500 ms on the main handler. The runnable
                                // catches its own throwable because it runs after this method's
                                // try block has already exited.
                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            Util.launchHomeActivity(context, address);
                                        } catch (Throwable throwable) {
                                            LogHelper.e(TAG, throwable);
                                        }
                                    }
                                }, 500);
                            } else {
                                LogHelper.d(TAG, address + " !=" + device.getAddress());
                            }
                        }
                        break;
                }
            }
        } catch (Throwable throwable) {
            LogHelper.e(TAG, throwable);
        }
    }

    public static void launchHomeActivity(Context context, String address) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LogHelper.d("launch", " " + (intent != null ? intent.toString() : null));
        if (intent != null) {
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }

    /**
     * Asks for only the top running task and compares its top activity's class name with a fixed
     * fully qualified name; a null manager or empty list gives false.
     */
    public static boolean isHomeActivityRunningOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = null;
        if (am != null) {
            runningTaskInfoList = am.getRunningTasks(1);
        }
        return runningTaskInfoList != null && !runningTaskInfoList.isEmpty()
                && runningTaskInfoList.get(0).topActivity.getClassName().equals("net.fennora.sytaren.HomeActivity");
    }

    public static void setToggle(final Context context, boolean open) {
        setValue(context, "toggle", open ? "open" : "close");
    }

    /**
     * Anything other than the stored string "open", including an absent key, reads as closed.
     */
    public static boolean getToggle(final Context context) {
        String open = getValue(context, "toggle", "close");
        return open != null && open.equals("open");
    }

    public static void setAddress(Context context, String address) {
        setValue(context, "auto_address", address);
    }

    /**
     * Returns an empty string when no address has been saved.
     */
    public static String getAddress(Context context) {
        return getValue(context, "auto_address", "");
    }

    /**
     * These accessors open the file with MODE_MULTI_PROCESS. Writes go through apply, so they are
     * queued asynchronously and the setter returns before the value reaches disk.
     */
    private static String getValue(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(key, defaultValue);
    }

    private static void setValue(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getInt(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putInt(key, value).apply();
    }
}
