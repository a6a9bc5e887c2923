/*
 * Runs on the UI thread to reload the video activity's device file list. It leaves the loading
 * indicator as it is.
 */
package com.jieli.running2.ui.activity;

public final class VideoFileUpdateRunnable implements Runnable {

    public final VideoFileHttpCallback owner;

    public VideoFileUpdateRunnable(VideoFileHttpCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.activity.
                updateDeviceFileList();
    }
}
