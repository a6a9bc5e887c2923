package com.jieli.running2.ui.activity;

/**
 * Clears the loading indicator and then redraws the device file list on the holder's activity.
 */
public final class DeviceFileRefreshRunnable implements Runnable {

    public final DeviceFileHolder imported;

    public DeviceFileRefreshRunnable(DeviceFileHolder imported) {
        this.imported = imported;
    }

    @Override
    public final void run() {
        imported.nativeListener.activity.
                hideLoading();
        imported.nativeListener.activity.
                updateDeviceFileList();
    }
}
