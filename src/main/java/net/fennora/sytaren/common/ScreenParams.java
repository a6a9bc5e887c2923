package net.fennora.sytaren.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Sizes of the phone screen, read once by the home activity (init) and used by dialogs and
 * layouts that size themselves against the screen.
 */
public class ScreenParams {
    /**
     * Height of the system status bar in pixels; 0 before init.
     */
    public static int STATUS_BAR_HEIGHT = 0;

    private static int sMin;
    private static int sMax;
    private static int sFullScreenMax;

    private ScreenParams() {
    }

    public static void init(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Min and max do not depend on the orientation at init, e.g. 1080x2340 gives min 1080 and
        // max 2340.
        sMin = Math.min(metrics.widthPixels, metrics.heightPixels);
        sMax = Math.max(metrics.widthPixels, metrics.heightPixels);
        // This stays the window's longer side when no WindowManager is available.
        sFullScreenMax = sMax;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Point real = new Point();
            // getRealSize includes the system bars, so this can be larger than sMax.
            wm.getDefaultDisplay().getRealSize(real);
            sFullScreenMax = Math.max(real.x, real.y);
        }
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // A 0 id means the resource is missing, and STATUS_BAR_HEIGHT then keeps its earlier
        // value.
        if (id > 0) {
            STATUS_BAR_HEIGHT = resources.getDimensionPixelSize(id);
        }
    }

    /**
     * The shorter side of the app's window, in pixels.
     */
    public static int getMin() {
        return sMin;
    }

    /**
     * The longer side of the app's window, in pixels.
     */
    public static int getMax() {
        return sMax;
    }

    /**
     * The longer side of the whole display, system bars included.
     */
    public static int getFullScreenMax() {
        return sFullScreenMax;
    }
}
