package com.calrorel.camera.mstar.setting;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.garsavex.resource.R;

/**
 * Result of formatting the card (menu 12). The camera keeps working a while after it answers, so
 * a new format is refused for a few seconds (NovatekCmdCallback clears the flag).
 */
public final class FormatRequestListener implements CameraCommand.RequestListener {
    public final MstarSettingActivity activity;

    public FormatRequestListener(MstarSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // The dialog is hidden first on every outcome.
        activity.hidepDialog();
        if (CameraCommand.checkResponse(response)) {
            activity.showShortToast(R.string.format_success);
            // The flag is set only on success. NovatekCmdCallback, posted 5000 ms later, clears
            // it, so another format is refused for about five seconds.
            activity.inFormat = true;
            UIUtils.postDelayed(new NovatekCmdCallback(this), 5000);
        } else {
            activity.showShortToast(R.string.set_failure);
        }
    }

    @Override
    public void onErrorResponse(String error) {
        activity.hidepDialog();
        activity.showShortToast(R.string.set_failure);
    }
}
