/*
 * Asks FennoRaRVHelper to stop the overlay at the level fixed in the constructor, but only while
 * the screen is on and unlocked.
 */
package net.fennora.sytaren.ecsdk;

import net.fennora.sytaren.sdk_communication.FennoRaRVHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

public class StopOverlayRunnable implements Runnable{
    private boolean running = false;
    private final int level;
    public StopOverlayRunnable(int level){
        this.level = level;
    }
    @Override
    public void run() {
        // A re-entrant call returns at once; the finally block clears the flag even if the screen
        // check or the stop call throws.
        if (running) {
            return;
        }
        running = true;
        try {
            boolean screenOffOrLocked = ScreenBrightnessUtils.isScreenOffOrLocked();
            L.d("StopOverlayRunnable","StopOverlayRunnable run() screenOffOrLocked: " + screenOffOrLocked + " level: " + level);
            if (!screenOffOrLocked) {
                FennoRaRVHelper.getInstance().stopOverLay(level);
            }
        } finally {
            running = false;
        }
    }
}
