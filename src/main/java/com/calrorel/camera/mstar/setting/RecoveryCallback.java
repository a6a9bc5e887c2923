package com.calrorel.camera.mstar.setting;

import com.calrorel.camera.mstar.CameraCommand;
import com.garsavex.resource.R;

/**
 * Result of the factory reset (menu 21); the camera restarts, so its Wi-Fi drops afterwards.
 */
public final class RecoveryCallback implements CameraCommand.RequestListener {
    public final MstarSettingActivity activity;

    public RecoveryCallback(MstarSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.hidepDialog();
        // The success toast only means the camera accepted the reset. The Wi-Fi drop that follows
        // is not handled in this callback.
        activity.showShortToast(CameraCommand.checkResponse(response) ? R.string.wifi_system_reset_success : R.string.wifi_system_reset_failure);
    }

    @Override
    public void onErrorResponse(String error) {
        // No answer at all is reported as a failed reset.
        activity.hidepDialog();
        activity.showShortToast(R.string.wifi_system_reset_failure);
    }
}
