/*
 * Reports firmware download progress and completion to a DeviceUpgradeActivity. Progress updates
 * its dialog. Completion dismisses the dialog, marks the firmware as downloaded and connects to
 * the device.
 */
package com.calrorel.camera;

import android.util.Log;

import com.calrorel.gkdnavi.utils.CameraUpdateUtil;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.garsavex.resource.R;

public final class UpgradeDownloadCallback implements CameraUpdateUtil.DownloadComplete {
    public final DeviceUpgradeActivity activity;

    public UpgradeDownloadCallback(DeviceUpgradeActivity deviceUpgradeActivity) {
        this.activity = deviceUpgradeActivity;
    }

    @Override
    public final void onDownloadComplete(String s, boolean z) {
        this.activity.firmwareProgressDialog.dismiss();
        Log.e("version_check_ret", "Downloaded");
        this.activity.isDownloaded = true;
        // When isMobileDataEnabled is false, a toast asks the user to switch to the device Wi-Fi
        // and opens Wi-Fi settings; connectDevice below runs in both cases.
        if (!this.activity.isMobileDataEnabled()) {
            this.activity.showShortToast("请切换至设备的wifi以便于进行升级");
            WifiUtil.getInstance().gotoWifiSetting(this.activity);
        }
        this.activity.connectDevice();
    }

    @Override
    public final void onDownloading(int i) {
        this.activity.firmwareProgressDialog.setProgress(i);
        // The same percentage drives the dialog bar and is formatted into the downloading_firmware
        // text.
        this.activity.firmwareProgressDialog.setProgressText(this.activity.getString(R.string.downloading_firmware, Integer.valueOf(i)));
    }
}
