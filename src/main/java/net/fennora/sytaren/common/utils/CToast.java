/*
 * Shows short messages either as a phone toast through MToast or as a virtual toast posted to the
 * main thread. The one-argument overloads pick between the two from Config. The overloads with an
 * explicit duration always take the phone path, and the gravity overload always builds a
 * VirtualNaviToast. systemShow uses the platform Toast and keeps the last one, so each new call
 * replaces the previous message.
 */
package net.fennora.sytaren.common.utils;

import android.widget.Toast;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.DialogBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.dialog.VirtualBaseToast;
import net.fennora.sytaren.common.dialog.VirtualNaviToast;
import net.fennora.sytaren.common.dialog.VirtualToast;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SettingsCompat;

public class CToast {
    /**
     * Read and written only inside runnables that systemShow posts to the main thread.
     */
    private static Toast lastToast;

    public static void show(final int resId) {
        // The phone path is taken unless isMoto or isEasyRide is true.
        if (!Config.isMoto() && !Config.isEasyRide()) {
            MToast.showPhone(resId);
            return;
        }
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // The virtual toast gets a fixed 3000 and may come back null, in which case nothing is
            // shown.
            VirtualBaseToast virtualToast = VirtualToast.makeText(resId, 3000);
            if (virtualToast != null) {
                virtualToast.show();
            }
        });
    }

    /**
     * Goes straight to the phone toast whatever Config reports.
     */
    public static void show(int resId, int duration) {
        MToast.showPhone(resId, duration);
    }

    public static void show(final String resMsg) {
        if (!Config.isMoto() && !Config.isEasyRide()) {
            MToast.showPhone(resMsg);
            return;
        }
        // Null or empty text is dropped only on the virtual path; the phone path above receives it
        // as is.
        if (resMsg == null || resMsg.length() <= 0) {
            return;
        }
        CBThreadPoolExecutor.runOnMainThread(() -> {
            VirtualBaseToast virtualToast = VirtualToast.makeText(resMsg, 3000);
            if (virtualToast != null) {
                virtualToast.show();
            }
        });
    }

    public static void show(String resMsg, int duration) {
        MToast.showPhone(resMsg, duration);
    }

    /**
     * No Config check here: this overload always uses the navigation-style virtual toast with the
     * caller's gravity and offset.
     */
    public static void show(final String resMsg, final int gravity, final int yOffset) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            VirtualBaseToast virtualToast = VirtualNaviToast.makeText(resMsg, gravity, yOffset, 3000);
            if (virtualToast != null) {
                virtualToast.show();
            }
        });
    }

    public static void showFloatToast(String msg) {
        // Without the overlay permission the message is logged and dropped instead of being
        // posted.
        if (!SettingsCompat.hasSystemAlertWindowPermission(MainApplication.getInstance())) {
            L.e("CToast", "no system alert window permission");
            return;
        }
        CBThreadPoolExecutor.runOnMainThread(() -> DialogBridge.getImpl().showFloatToast(msg));
    }

    public static void systemShow(int resId) {
        systemShow(MainApplication.getInstance().getString(resId));
    }

    public static void systemShow(String msg) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // The earlier toast is cancelled first, so a burst of calls shows only the latest text
            // instead of queueing each one.
            if (lastToast != null) {
                lastToast.cancel();
                lastToast = null;
            }
            lastToast = Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_LONG);
            lastToast.show();
        });
    }
}
