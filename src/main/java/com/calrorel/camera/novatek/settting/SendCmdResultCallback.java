package com.calrorel.camera.novatek.settting;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;

/**
 * Leaving the settings: the live view was turned back on (cmd 2015), whatever the answer the
 * screen closes.
 */
public final class SendCmdResultCallback implements CameraUtils.CmdCallback {
    public final NovatekSettingActivity activity;

    public SendCmdResultCallback(NovatekSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(int cmd, String par, MovieRecord movieRecord) {
        // Both outcomes close the screen, so a failed live-view restart never keeps the user in
        // the settings.
        activity.hidepDialog();
        // The dialog is hidden first so it does not outlive the closing screen.
        activity.finish();
    }

    @Override
    public void failed(int cmd, String par, String error) {
        activity.hidepDialog();
        activity.finish();
    }
}
