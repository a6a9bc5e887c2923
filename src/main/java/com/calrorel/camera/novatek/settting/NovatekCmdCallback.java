package com.calrorel.camera.novatek.settting;

import com.garsavex.resource.R;

/**
 * Results of the settings screen's commands: the dialog closes, a toast tells the outcome, and
 * the switches are shown again from the stored values.
 */
public final class NovatekCmdCallback implements CmdCallbacks.OnCmdCallback {
    public final NovatekSettingActivity activity;

    public NovatekCmdCallback(NovatekSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int cmd, String par) {
        activity.hidepDialog();
        // 3010 and 3011 get their own messages; every other command gets the generic one.
        if (cmd == 3010) {
            activity.showShortToast(R.string.format_success);
        } else if (cmd == 3011) {
            activity.showShortToast(R.string.wifi_system_reset_success);
            // After a reset the stored values are stale, so status is read again, and that read
            // redraws the screen when it ends.
            activity.mPresenter.getStatus();
        } else {
            activity.showShortToast(R.string.set_success);
        }
        // Runs on every outcome, so after a failure a flipped switch shows the stored value again.
        activity.getStatusSuccess();
    }

    @Override
    public void onFailed(int cmd, String par, String error) {
        activity.hidepDialog();
        activity.showShortToast(cmd == 3011 ? R.string.wifi_system_reset_failure : R.string.set_failure);
        activity.getStatusSuccess();
    }
}
