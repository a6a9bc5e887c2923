package net.fennora.sytaren.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Sizes of the phone's own screen.
 */
public class DisplayMetricsUtil {

    /**
     * The full size of the phone's default display in pixels (system bars included), in its
     * current orientation.
     */
    public static Point getPhoneDisplaySize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            // getRealSize includes the system bars, which DisplayMetrics leaves out.
            display.getRealSize(point);
        }
        // Falls back to the app's DisplayMetrics when no size was read. That size can be smaller
        // by the bars.
        if (point.x <= 0 || point.y <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            point.set(dm.widthPixels, dm.heightPixels);
        }
        return point;
    }
}
