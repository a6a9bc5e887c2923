/*
 * Keeps a process-wide driving-mode flag in a static field and posts a driving or stop event on
 * the default EventBus on each set.
 */
package net.fennora.sytaren.utils;

import android.content.Context;

import net.fennora.sytaren.common.eventbus.EventCover;

import org.greenrobot.eventbus.EventBus;

public class DrivingModeUtils {
    private static boolean drivingMode;

    public static boolean isDrivingMode(Context context) {
        boolean status = drivingMode;
        L.d("DrivingModeUtils", "isDrivingMode=" + status);
        return status;
    }

    /**
     * The event is posted before the field changes, so a subscriber run synchronously on the
     * posting thread still reads the old value.
     */
    public static void setDrivingMode(Context context, boolean drivingMode) {
        if (drivingMode) {
            EventBus.getDefault().post(new EventCover("event_car_info_driving"));
        }else {
            EventBus.getDefault().post(new EventCover("event_car_info_stop"));
        }
        L.d("DrivingModeUtils", "setDrivingMode=" + drivingMode);
        DrivingModeUtils.drivingMode = drivingMode;
    }
}
