/*
 * Handles the reply to command 2015 with "1" after an accepted setting, then toggles recording on
 * in either case. Only the listener differs: StartRecordFallbackListener after a failed send, and
 * OpenRecordToggleListener otherwise.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;

public final class ToggleRecordCallback2 implements CameraUtils.CmdCallback {
    public final StartRecordCmdCallback owner;

    public ToggleRecordCallback2(StartRecordCmdCallback owner) {
        this.owner = owner;
    }

    @Override
    public void failed(int type, String cmd, String msg) {
        CameraUtils.toggleRecordStatus(true, new StartRecordFallbackListener(this));
    }

    @Override
    public void success(int type, String cmd, MovieRecord movie) {
        // Runs even when the reply status is not "0", since the record is not checked here.
        CameraUtils.toggleRecordStatus(true, new OpenRecordToggleListener(this));
    }
}
