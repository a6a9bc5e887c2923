/*
 * Makes a view a hidden debug switch. Four taps within three seconds add the debug fragment
 * through ActivityBridge and clear the tap history. It replaces any existing click listener.
 */
package net.fennora.sytaren.common.utils;

import android.os.SystemClock;
import android.view.View;

import net.fennora.sytaren.bridge.ActivityBridge;

public class DebugUtils {
    public static void openDebugLayer(View view) {
        if (view == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            long[] clickTimestamps = new long[10];
            @Override
            public void onClick(View v) {
                System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
                clickTimestamps[clickTimestamps.length -1] =  SystemClock.uptimeMillis();
                        // Slot 6 holds the fourth most recent tap. Example: taps at 0, 800, 1600
                        // and 2400 ms give 2400 − 0 ≤ 3000.
                        if (SystemClock.uptimeMillis() - clickTimestamps[6] <= 3000) {
                            clickTimestamps = new long[10];
                            ActivityBridge.getImpl().addDebugFragment();
                        }
            }
        });
    }
}
