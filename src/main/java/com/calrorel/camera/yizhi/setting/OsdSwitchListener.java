/*
 * Sends the "osd" command when its switch is toggled: 1 when checked, 0 otherwise.
 */
package com.calrorel.camera.yizhi.setting;

import android.widget.CompoundButton;

public final class OsdSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final YizhiSettingActivity activity;

    public OsdSwitchListener(YizhiSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The views stay disabled and the dialog stays up until the command result callback
        // answers.
        if (activity.mIsSwitchWantSend) {
            activity.enableView(false);
            activity.showpDialog();
            activity.mPresenter.sendCmd("osd", isChecked ? 1 : 0);
        }
    }
}
