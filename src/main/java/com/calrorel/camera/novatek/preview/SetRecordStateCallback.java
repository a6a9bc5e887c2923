/*
 * Handles the reply to the setting command sent by RecordCmdCallback. Every outcome is followed by
 * command 2015 with "1"; the outcome only picks which callback gets that reply: PhotoModeCallback
 * after a send failure, VideoModeCallback after a rejection or null record, and
 * PreviewRestoreCallback after acceptance.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.data.NovatekRepository;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;

/**
 * 设置指令的结果回调，
 * 无论结果如何都会再发送 sendCmd(2015,1) 开启录像
 */
public final class SetRecordStateCallback implements CameraUtils.CmdCallback {

    public final RecordCmdCallback owner;

    public SetRecordStateCallback(RecordCmdCallback owner) {
        this.owner = owner;
    }

    @Override
    public void failed(int type, String cmd, String msg) {
        /* 设置失败，仍然开启录像 */
        CameraUtils.sendCmd(2015, "1", new PhotoModeCallback(this));
    }

    @Override
    public void success(int type, String cmd, MovieRecord movie) {
        if (movie == null || !"0".equals(movie.getStatus())) {
            CameraUtils.sendCmd(2015, "1", new VideoModeCallback(this));
        } else {
            // Only an accepted setting is stored in the repository, keyed by the reply's type and
            // cmd, before recording is reopened.
            NovatekRepository.getInstance().setCurStateId(type, cmd);
            CameraUtils.sendCmd(2015, "1", new PreviewRestoreCallback(this));
        }
    }

}
