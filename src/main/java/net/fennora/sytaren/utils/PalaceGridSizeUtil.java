/*
 * Works out pixel sizes for grid cells, taking one of two paths depending on whether the given
 * Context is an Activity. For an Activity, the width comes from getActivityItemWidth, which is a
 * share of the screen capped at 110dp, and the height is a fixed 120dp. Other contexts get fixed
 * dp sizes. getHomePalaceGridSize also returns minimum column and row spacing, and for
 * non-Activity contexts in SDK mode it lets EcUiConfig override these values.
 */
package net.fennora.sytaren.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.config.local.EcUiConfig;

public class PalaceGridSizeUtil {
    /**
     * Holds the cell width and height plus the minimum column and row spacing, exactly as
     * getHomePalaceGridSize computed them.
     */
    public static class PalaceItemSize {
        public final int palaceItemWidth;
        public final int palaceItemHeight;
        public final int palaceMinColSpace;
        public final int palaceMinRowSpace;

        public PalaceItemSize(int w, int h, int c, int r) {
            palaceItemWidth = w;
            palaceItemHeight = h;
            palaceMinColSpace = c;
            palaceMinRowSpace = r;
        }
    }

    /**
     * 每格的宽和高
     */
    public static Rect getPalaceGridSize(Context context) {
        int palaceItemWidth;
        int palaceItemHeight;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            palaceItemWidth = getActivityItemWidth(activity);
            palaceItemHeight = DimenUtil.dp2PixelSize(context, 120.0f);
        } else {
            palaceItemWidth = DimenUtil.dp2PixelSize(context, 132.0f);
            palaceItemHeight = DimenUtil.dp2PixelSize(context, 118.0f);
        }

        // The origin is fixed at 0,0, so right and bottom equal the cell width and height.
        return new Rect(0, 0, palaceItemWidth, palaceItemHeight);
    }

    /**
     * Splits 96% of the display width into three columns, then caps the result at 110dp. For
     * example, a 1080px screen gives 1036 and then 345, and if 110dp converts to 330px the result
     * is 330.
     */
    private static int getActivityItemWidth(Activity activity) {
        int defItemWidth = DimenUtil.dp2PixelSize(activity, 110.0f);
        int screenW = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.96);
        int itemWidth = (int) (screenW * 1.0f / 3);

        return Math.min(itemWidth, defItemWidth);
    }

    public static PalaceItemSize getHomePalaceGridSize(Context context) {
        int palaceItemWidth;
        int palaceItemHeight;
        int palaceMinRowSpace = 0;
        int palaceMinColSpace = 0;

        // Spacing stays 0 on the Activity path and whenever the SDK config is not used or is null.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            palaceItemWidth = getActivityItemWidth(activity);
            palaceItemHeight = DimenUtil.dp2PixelSize(context, 120.0f);
        } else {
            palaceItemWidth = DimenUtil.dp2PixelSize(context, 132.0f);
            // Unlike getPalaceGridSize, the non-Activity home cell here is square, at 132dp each
            // way.
            palaceItemHeight = DimenUtil.dp2PixelSize(context, 132.0f);

            if (Config.isSdk()) {
                EcUiConfig uiConfig = KeyConfig.sdkConfig().getUiConfig();
                if (null != uiConfig) {
                    int palaceItemWidth1 = uiConfig.getPalaceItemWidth();
                    int palaceItemHeight1 = uiConfig.getPalaceItemHeight();
                    // Width and height are replaced together only when both are positive, so a
                    // config that sets just one of them keeps both defaults.
                    if (palaceItemWidth1 > 0 && palaceItemHeight1 > 0) {
                        palaceItemWidth = palaceItemWidth1;
                        palaceItemHeight = palaceItemHeight1;
                    }

                    palaceMinColSpace = uiConfig.getPalaceMinColSpace();
                    // A negative spacing from the config is clamped to 0, and so is a zero value.
                    if (palaceMinColSpace <= 0) {
                        palaceMinColSpace = 0;
                    }

                    palaceMinRowSpace = uiConfig.getPalaceMinRowSpace();
                    if (palaceMinRowSpace <= 0) {
                        palaceMinRowSpace = 0;
                    }
                }
            }
        }

        return new PalaceItemSize(palaceItemWidth, palaceItemHeight, palaceMinColSpace, palaceMinRowSpace);
    }
}
