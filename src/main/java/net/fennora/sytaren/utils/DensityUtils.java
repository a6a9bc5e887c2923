package net.fennora.sytaren.utils;

import android.content.Context;

/**
 * dp to pixels with the display's density, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds half up for positive dp. 10 dp at density 1.5 gives 15, and 1 dp at
        // 2.75 gives 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, (float) dp);
    }
}
