/*
 * Static helpers that report available system memory in MiB and show a low-memory toast at one of
 * three levels.
 */
package net.fennora.sytaren;

import android.app.ActivityManager;
import android.content.Context;

import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.ec.R;

public class MemoryNotice {

    private MemoryNotice() {

    }

    public static long getMemOnly(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(outInfo);
        }
        // availMem is in bytes, so shifting by 20 gives MiB: 2147483648 >> 20 = 2048. Without an
        // ActivityManager, the empty MemoryInfo yields 0.
        return outInfo.availMem >> 20;
    }

    public static void showToast(Context context, boolean isShowingToast, int flag) {
        if (isShowingToast) {
            // Only flags 40, 60 and 80 show a toast, each with its own message plus the current
            // free memory; other values do nothing.
            switch (flag) {
                case 40:
                    CToast.show(context.getString(R.string.memory_low_3) + " mem:" + getMemOnly(context) + "M");
                    break;
                case 60:
                    CToast.show(context.getString(R.string.memory_low_2) + " mem:" + getMemOnly(context) + "M");
                    break;
                case 80:
                    CToast.show(context.getString(R.string.memory_low) + " mem:" + getMemOnly(context) + "M");
                    break;
            }
        } else {
            return;
        }
    }
}
