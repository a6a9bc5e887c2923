/*
 * First step of changing a recording setting. It handles the reply to a status command and, if the
 * camera accepted it, sends requestCmd with modeValue as its string argument, handing itself to
 * SetRecordStateCallback. A send failure or a rejection hides loading, shows the set-failure toast
 * and restarts preview.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

/**
 * 状态指令的结果回调，成功后发送设置指令
 */
public final class RecordCmdCallback implements CameraUtils.CmdCallback {

    public final NovatekPreviewPresenter presenter;
    /**
     * requestCmd is the command code sent next, and modeValue becomes its parameter, so modeValue
     * 2 is sent as "2".
     */
    public final int requestCmd;
    public final int modeValue;

    public RecordCmdCallback(NovatekPreviewPresenter presenter, int requestCmd, int modeValue) {
        this.presenter = presenter;
        this.requestCmd = requestCmd;
        this.modeValue = modeValue;
    }

    @Override
    public void failed(int type, String cmd, String msg) {
        NovatekPreviewPresenter.getViewRecordCmdFailHide(presenter).hideLoading();
        NovatekPreviewPresenter.getViewRecordCmdFailToast(presenter).showToast(R.string.set_failure);
        NovatekPreviewPresenter.getViewRecordCmdFailPreview(presenter).startPreview();
    }

    @Override
    public void success(int cmd, String s, MovieRecord movieRecord) {
        // A null record counts as a rejection, the same as any status other than "0". The null
        // test comes first, so getStatus is never called on null.
        if (movieRecord == null || !"0".equals(movieRecord.getStatus())) {
            NovatekPreviewPresenter.getViewRecordCmdRejectHide(presenter).hideLoading();
            NovatekPreviewPresenter.getViewRecordCmdRejectToast(presenter).showToast(R.string.set_failure);
            NovatekPreviewPresenter.getViewRecordCmdRejectPreview(presenter).startPreview();
        } else {
            /** 发送设置指令 */
            CameraUtils.sendCmd(requestCmd, String.valueOf(modeValue), new SetRecordStateCallback(this));
        }
    }
}
