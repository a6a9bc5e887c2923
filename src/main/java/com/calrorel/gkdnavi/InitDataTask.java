/*
 * Posted to the UI thread by FfmpegHandleListener when an FFmpeg command ends; passes newPath,
 * parsed as a Uri, as both initData arguments.
 */
package com.calrorel.gkdnavi;

import android.net.Uri;

/**
 * Reloads the edited video from its new path.
 */
public final class InitDataTask implements Runnable {
    public final FfmpegHandleListener parent;

    public InitDataTask(FfmpegHandleListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.activity.initData(Uri.parse(this.parent.activity.newPath), Uri.parse(this.parent.activity.newPath));
    }
}
