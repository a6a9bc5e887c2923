package com.calrorel.camera.novatek.settting;

import android.widget.CompoundButton;

/**
 * Parking monitor: the switch sends command 8020 (1 on, 0 off) once the screen shows the camera's values.
 */
public final class ParkingMonitorCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NovatekSettingActivity activity;

    public ParkingMonitorCheckListener(NovatekSettingActivity activity) {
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
        activity.mPresenter.sendCmd(8020, isChecked ? "1" : "0");
    }
}
