// Stand-in for TitleBar (com.hjq.bar): the default look of every TitleBar.
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ITitleBarStyle {
    default Drawable getTitleBarBackground(Context context) { return null; }
    default Drawable getBackButtonDrawable(Context context) { return null; }
    default int getTitleColor(Context context) { return 0xFF222222; }
    default int getLeftTitleColor(Context context) { return 0xFF666666; }
    default int getRightTitleColor(Context context) { return 0xFF666666; }
    default float getTitleSize(Context context) { return 16; }
    default float getChildSize(Context context) { return 14; }
    default int getTitleBarHeight(Context context) {
        return (int) (48 * context.getResources().getDisplayMetrics().density);
    }
}
