package com.calrorel.camera.novatek.settting;

import android.widget.CompoundButton;

/**
 * Fall detection: the switch sends command 2030 (1 on, 0 off) once the screen shows the camera's values.
 */
public final class DetectionOfCallFallCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NovatekSettingActivity activity;

    public DetectionOfCallFallCheckListener(NovatekSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made while mIsSwitchWantSend is false send nothing, so the screen can set the
        // switch without sending a command back.
        if (!activity.mIsSwitchWantSend) {
            return;
        }
        activity.showpDialog();
        // The dialog stays up until the presenter's OnCmdCallback reports the outcome.
        activity.mPresenter.sendCmd(2030, isChecked ? "1" : "0");
    }
}
