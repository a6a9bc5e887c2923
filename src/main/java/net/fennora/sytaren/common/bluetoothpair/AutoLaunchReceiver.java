/*
 * Launches the app when a Bluetooth ACL link comes up with the one device whose address was saved
 * in preferences, and only while the auto-launch setting is on.
 */
package net.fennora.sytaren.common.bluetoothpair;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class AutoLaunchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        L.d("AutoLaunchReceiver", "onReceive action = " + action);
        if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            // The flag defaults to false, so nothing launches until the setting has been stored as
            // true.
            boolean islaucnself = SpUtil.getBoolean(context, "is_open_auto_launch_setting", false);
            L.d("AutoLaunchReceiver", "ACTION_ACL_CONNECTED islaucnself:" + islaucnself);
            if (islaucnself) {
                // The saved address is compared with the address of the device carried in the
                // broadcast.
                String mac = SpUtil.getString(context, "ec_bluetooth_connected_mac_address", "");
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The broadcast may carry no device extra, in which case nothing happens.
                if (btDevice != null) {
                    String deviceHardwareAddress = btDevice.getAddress();
                    L.d("AutoLaunchReceiver", "ACTION_ACL_CONNECTED connect bluetooth device mac address:" + deviceHardwareAddress + " sp mac address:" + mac);
                    // The comparison ignores case, so a stored "aa:bb:cc:dd:ee:ff" still matches a
                    // device reporting "AA:BB:CC:DD:EE:FF".
                    if (mac != null && mac.equalsIgnoreCase(deviceHardwareAddress)) {
                        CheckFrontAppUtils.launchSelf(context);
                    }
                }
            }
        }

    }
}
