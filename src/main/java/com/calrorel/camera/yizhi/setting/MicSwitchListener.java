/*
 * Sends the "mic" command when its switch is toggled: 1 when checked, 0 otherwise.
 */
package com.calrorel.camera.yizhi.setting;

import android.widget.CompoundButton;

public final class MicSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final YizhiSettingActivity activity;

    public MicSwitchListener(YizhiSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This is skipped while the activity sets the switch itself, so a callback update does not
        // send again.
        if (activity.mIsSwitchWantSend) {
            activity.enableView(false);
            activity.showpDialog();
            activity.mPresenter.sendCmd("mic", isChecked ? 1 : 0);
        }
    }
}
