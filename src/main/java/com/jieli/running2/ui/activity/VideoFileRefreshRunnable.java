/*
 * Runs on the UI thread after a failed video file request, hiding the loading indicator and then
 * reloading the device file list.
 */
package com.jieli.running2.ui.activity;

public final class VideoFileRefreshRunnable implements Runnable {

    public final VideoFileHttpCallback owner;

    public VideoFileRefreshRunnable(VideoFileHttpCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The activity is reached through two owner links, from the callback to its notify
        // listener.
        owner.owner.activity.
                hideLoading();
        owner.owner.activity.
                updateDeviceFileList();
    }
}
