/*
 * Wraps one call of updateState on RemotePictureBrowseActivity with a fixed
 * MinuteFileDownloadInfo, so the update can be handed around and run later as a Runnable.
 */
package com.quabetor.imagebrowse;

import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;

public final class StateUpdateRunnable implements Runnable {
    public final RemotePictureBrowseActivity remoteBrowseActivity;
    public final MinuteFileDownloadInfo downloadInfo;

    public StateUpdateRunnable(RemotePictureBrowseActivity remotePictureBrowseActivity, MinuteFileDownloadInfo downloadInfo) {
        this.remoteBrowseActivity = remotePictureBrowseActivity;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run() {
        remoteBrowseActivity.updateState(downloadInfo);
    }
}
