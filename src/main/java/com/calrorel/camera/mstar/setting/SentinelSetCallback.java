package com.calrorel.camera.mstar.setting;

import com.calrorel.camera.mstar.CameraCommand;
import com.garsavex.resource.R;

/**
 * Result of the sentinel mode switch.
 */
public final class SentinelSetCallback implements CameraCommand.RequestListener {
    public final MstarSettingActivity activity;

    public SentinelSetCallback(MstarSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // The dialog is hidden on both outcomes before the result toast.
        activity.hidepDialog();
        if (CameraCommand.checkResponse(response)) {
            activity.showShortToast(R.string.set_success);
        } else {
            activity.showShortToast(R.string.set_failure);
        }
    }

    /**
     * A transport error and a refused command give the same failure toast.
     */
    @Override
    public void onErrorResponse(String error) {
        activity.hidepDialog();
        activity.showShortToast(R.string.set_failure);
    }
}
