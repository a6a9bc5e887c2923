package net.fennora.sytaren.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class DimenUtil {
    private static final String TAG = "DimenUtil";

    /**
     * dp to pixel
     *
     * @param dp float
     * @return float
     */
    public static float dp2Pixel(Context context, float dp) {
        float pixel = 0;
        if (context == null) {
            L.e(TAG, "dp2Pixel() context null");
            return pixel;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);

        return pixel;
    }

    /**
     * Conversion DP to pixel
     *
     * @param context context
     * @param dp      dp number
     * @return dp value
     */
    public static int dp2PixelSize(Context context, float dp) {
        float DPValue = dp2Pixel(context, dp);
        // Rounds half away from zero, e.g. 10.5 gives 11 and -10.5 gives -11.
        return (int) (DPValue >= 0 ? (DPValue + 0.5F) : (DPValue - 0.5F));
    }

    /**
     * Conversion DP to pixel offset
     *
     * @param context context
     * @param dp      dp number
     * @return dp value
     */
    public static int dp2PixelSizeOffset(Context context, float dp) {
        // Truncates toward zero instead of rounding, e.g. 10.9 gives 10.
        float pixel = dp2Pixel(context, dp);
        return (int) pixel;
    }

    /**
     * get dimension system.
     *
     * @param id resource id.
     * @return dimension
     */
    public static float getDimension(Context context, int id) {
        float dimension = 0;
        if (context == null) {
            L.e(TAG, "getDimension() context null");
            return dimension;
        }

        dimension = context.getResources().getDimension(id);

        return dimension;
    }

    /**
     * get demension pixel size system.
     *
     * @param id resource id
     * @return dimension pixel size
     */
    public static int getDimensionPixelSize(Context context, int id) {
        int dimension = 0;
        if (context == null) {
            L.e(TAG, "getDimensionPixelSize() context null");
            return dimension;
        }

        dimension = context.getResources().getDimensionPixelSize(id);

        return dimension;
    }

    /**
     * get dimension pixel offset system.
     *
     * @param id resource id
     * @return dimension
     */
    public static int getDimensionPixelOffset(Context context, int id) {
        int dimension = 0;
        if (context == null) {
            L.e(TAG, "getDimensionPixelOffset() context null");
            return dimension;
        }

        dimension = context.getResources().getDimensionPixelOffset(id);

        return dimension;
    }

    /**
     * check touch point is or not in measured view.
     *
     * @param v    measured view.
     * @param x    touch point.
     * @param y    touch point.
     * @return in:  true;
     * out: false.
     */
    public static boolean isTouchPointInView(View v, int x, int y) {
        int[] location = new int[2];
        //获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        v.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1];
        // Uses measured size, so a view not yet measured has zero width and height; edges are
        // inclusive on all sides.
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();

        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }
}
