/*
 * Wraps PendingIntent creation for broadcasts, activities and services so that each returned
 * PendingIntent carries FLAG_IMMUTABLE. The three-argument overloads pass flags 0 to the
 * four-argument ones. Those run the caller's flags through checkFlags before calling the platform
 * factory.
 */
package net.fennora.sytaren.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PendingIntentUtil {

    /**
     * With no flags given, the resulting flags are FLAG_IMMUTABLE alone.
     */
    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent) {
        return getBroadcast(context, requestCode, intent, 0);
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent) {
        return getActivity(context, requestCode, intent, 0);
    }

    public static PendingIntent getService(Context context, int requestCode, Intent intent) {
        return getService(context, requestCode, intent, 0);
    }

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, checkFlags(flags));
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, checkFlags(flags));
    }

    public static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getService(context, requestCode, intent, checkFlags(flags));
    }

    // Ensures FLAG_IMMUTABLE is always set.
    private static int checkFlags(int flags) {
        // The zero case yields the same value as the OR below. Any other caller flags, such as
        // FLAG_UPDATE_CURRENT, are kept alongside FLAG_IMMUTABLE.
        if (flags == 0) {
            return PendingIntent.FLAG_IMMUTABLE;
        }
        return flags | PendingIntent.FLAG_IMMUTABLE;
    }
}
