package net.fennora.custom.home.palace_grid;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;

/**
 * Shared look of grid icons.
 */
public class PalaceGridUtil {

    /**
     * Tint for icons (used with SRC_ATOP): pressed darkens, selected (waiting) greys out, the
     * normal state is transparent and leaves the icon as it is.
     */
    public static ColorStateList getImageTintList(Resources resources) {
        // ColorStateList uses the first state set that matches, so pressed wins over selected. The
        // empty set matches everything and must stay last.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        int[] colors = new int[]{
                Color.argb(0x66, 0, 0, 0),
                Color.argb(0x99, 0x80, 0x80, 0x80),
                Color.TRANSPARENT
        };
        return new ColorStateList(states, colors);
    }
}
