/*
 * Sends the "warn_spk" command when its switch is toggled: 1 when checked, 0 otherwise.
 */
package com.calrorel.camera.yizhi.setting;

import android.widget.CompoundButton;

public final class WarnSpeakerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final YizhiSettingActivity activity;

    public WarnSpeakerSwitchListener(YizhiSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This is skipped while mIsSwitchWantSend is false, so setting the switch from code sends
        // nothing.
        if (activity.mIsSwitchWantSend) {
            activity.enableView(false);
            activity.showpDialog();
            activity.mPresenter.sendCmd("warn_spk", isChecked ? 1 : 0);
        }
    }
}
