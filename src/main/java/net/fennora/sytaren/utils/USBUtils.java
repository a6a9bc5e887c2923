/*
 * Reports whether USB debugging is enabled and whether the device is charging over USB, using the
 * application instance from MainApplication.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;

import com.ReceiverUtils;
import net.fennora.sytaren.common.base.MainApplication;

public class USBUtils {
    public static boolean isUsbAdbOpen() {
        // Reads ADB_ENABLED through Settings.Secure with a default of 0, so a missing setting
        // counts as off.
        return Settings.Secure.getInt(MainApplication.getInstance().getContentResolver(),
                Settings.Global.ADB_ENABLED, 0) > 0;
    }

    public static boolean isUsbCharging() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver is passed with the battery-changed filter; the returned intent supplies
        // the battery extras.
        Intent intent = ReceiverUtils.registerReceiver(MainApplication.getInstance(), null, filter, Context.RECEIVER_EXPORTED);
        int status = 0;
        if (intent != null) {
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }
         // True only for a charging or full status combined with a USB plug, so AC or wireless
         // charging gives false.
         return (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) &&
                intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB;
    }
}
