package app.util2;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Overlay (draw over other apps) permission and the real screen size.
 */
public class OverlayPermissionHelper {

    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists from API 23 on.
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasOverlayPermission(Context context) {
        return canDrawOverlays(context);
    }

    /** Width of the whole screen, system bars included. */
    public static int getScreenWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    /** Height of the whole screen, system bars included. */
    public static int getScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    public static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // getRealMetrics includes the system bars, unlike the resource metrics.
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            // Without a window manager the resource metrics are used, and these may leave out the
            // system bars.
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }
}
