/*
 * Runnable that asks the photo file activity reached through its owner's native listener to
 * refresh the device file list.
 */
package com.jieli.running2.ui.activity;

public final class UpdateFileListRunnable implements Runnable {

    public final FileDownloadCallback owner;

    public UpdateFileListRunnable(FileDownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.nativeListener.photoFileActivity.updateDeviceFileList();
    }
}
