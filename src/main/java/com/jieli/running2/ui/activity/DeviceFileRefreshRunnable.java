/*
 * Runs on the UI thread for a file download callback: it hides the photo file activity's loading
 * indicator and then reloads that activity's device file list.
 */
package com.jieli.running2.ui.activity;

public final class DeviceFileRefreshRunnable implements Runnable {

    public final FileDownloadCallback imported;

    public DeviceFileRefreshRunnable(FileDownloadCallback imported) {
        this.imported = imported;
    }

    @Override
    public final void run() {
        // The activity is reached through the callback's nativeListener, so it must still be set
        // when this runs.
        imported.nativeListener.photoFileActivity.
                hideLoading();
        imported.nativeListener.photoFileActivity.
                updateDeviceFileList();
    }
}
