/*
 * Background step of the music-merge flow: writes GPS data to file on the calling thread, then
 * posts NextStepTask to the UI thread.
 */
package com.calrorel.gkdnavi;

public final class GpsWriteRunnable implements Runnable {
    public final MusicMergeCallback holder;

    public GpsWriteRunnable(MusicMergeCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.activity.writeGps2File();
        this.holder.activity.runOnUiThread(new NextStepTask(this));
    }
}
