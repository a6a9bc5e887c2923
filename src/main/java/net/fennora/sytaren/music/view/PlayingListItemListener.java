/*
 * Drops list item clicks that come too fast and forwards the rest to itemSingleClick.
 */
package net.fennora.sytaren.music.view;

import android.os.SystemClock;

import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.utils.L;

public abstract class PlayingListItemListener implements IPlayingListItemListener {
    public static final String TAG = "PlayingListItemListener";

    private static final long MIN_CLICK_INTERVAL = 600;
    private long mLastClickTime;

    public abstract void itemSingleClick(AudioInfo audioInfo, int position);

    @Override
    public void itemClick(AudioInfo audioInfo, int position) {
        long currentTimeMillis = SystemClock.uptimeMillis();
        long elapsedTime = currentTimeMillis - mLastClickTime;
        // Updated before the check, so skipped clicks also restart the 600 ms window: clicks at
        // 1000, 1400 and 1900 ms run only the first.
        mLastClickTime = currentTimeMillis;
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            L.d(TAG, "skip:" + audioInfo.toString());
            return;
        }
        itemSingleClick(audioInfo, position);
        // Restarts the window after the handler, so time spent handling does not count.
        mLastClickTime = SystemClock.uptimeMillis();
    }
}
