/*
 * Static helpers that read window and display measurements in pixels: screen width and height from
 * the default display's metrics, status and navigation bar heights from system dimension
 * resources, cutout height through CutoutHeightUtil, and dp-to-pixel conversion. Nothing is
 * cached; each call queries the system again.
 */
package net.fennora.sytaren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * 描述：获取屏幕信息的相关功能类
 */
public class ScreenUtils {

    final static String TAG = ScreenUtils.class.getSimpleName();

    private ScreenUtils() {
        // Throwing keeps the class static-only, even when the constructor is reached by
        // reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean isFullScreen(Activity activity) {

        // Masks out only the FLAG_FULLSCREEN bit, so other window flags cannot change the result.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // With no WindowManager, the new DisplayMetrics keeps its zero fields and 0 is returned.
        if (wm != null) {
            Display d = wm.getDefaultDisplay();
            // getMetrics reports the app's display area, which can exclude system bars, unlike
            // getRealSize.
            d.getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            Display d = wm.getDefaultDisplay();
            d.getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public static int getStatusHeight(Context context) {

        int statusHeight;
        try {
            // Reads the status_bar_height id by reflection from the framework's internal R class;
            // any failure along the way, such as the class not being reachable, yields -1.
            Class<?> localClass = Class.forName("com.android.internal.R$dimen");
            Object localObject = localClass.newInstance();
            int resourceId = Integer.parseInt(localClass.getField("status_bar_height")
                    .get(localObject).toString());
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            statusHeight = -1;
        }
        return statusHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        int naviHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        defaultDisplay.getSize(size);
        defaultDisplay.getRealSize(realSize);
        L.d(TAG, "size:" + size + ", realSize:" + realSize);
        // Equal app and real sizes mean no bar takes up space, so 0 is returned without reading
        // resources; for example, 1080x2200 against a real 1080x2340 continues to the lookup.
        if (realSize.x == size.x && realSize.y == size.y) {
            return naviHeight;
        }

        Resources resources = context.getResources();
        // Looks the height up by name among the platform's own resources.
        int resourceId = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        if (resourceId >= 0) {
            naviHeight = resources.getDimensionPixelSize(resourceId);
        }
        L.v(TAG, "Navi height:" + naviHeight);
        return naviHeight;
    }

    public static int getCutoutHeight(Context context) {
        return CutoutHeightUtil.getCutoutHeight(context);
    }

    /**
     * Converts a dp value to pixels.
     */
    public static int dp2px(Context context, int dp) {
        float value = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // The cast truncates: 3 dp at density 1.5 gives 4.5, returned as 4.
        return (int) value;
    }
}
