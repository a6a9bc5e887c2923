package com.calrorel.gkdnavi.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 is 4.5, which becomes 5.
        return (int) (dp * density + 0.5f);
    }
}
