/*
 * Reports right-to-left layout only when the app's manifest declares RTL support and the given
 * view resolves to the RTL direction; a null view counts as left-to-right.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

import androidx.core.view.ViewCompat;

public class RtlUtils {

    public static boolean isRTL(Context context, View view) {
        if (view == null) return false;
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) != 0
                && ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

}
