/*
 * Handles the reply to a setting command in the RecordStartCallback chain. Every outcome shows a
 * toast, switches the loading text to opening-record and then sends command 2015 with "1"; the
 * outcome decides the toast and which callback takes that reply. A send failure uses
 * RecordToggleCallback and a rejection uses ToggleRecordCallback, both after the set-failure
 * toast. Acceptance shows set-success, saves the state in NovatekRepository and uses
 * ToggleRecordCallback2.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.data.NovatekRepository;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

/**
 * 设置指令的结果回调，
 * 无论结果如何都会再发送 sendCmd(2015,1) 开启录像
 */
public final class StartRecordCmdCallback implements CameraUtils.CmdCallback {
    /**
     * Leads to the presenter through owner.state.presenter, and is itself the owner that later
     * callbacks walk back through.
     */
    public final RecordStartCallback owner;

    public StartRecordCmdCallback(RecordStartCallback owner) {
        this.owner = owner;
    }

    @Override
    public void failed(int type, String cmd, String msg) {
        NovatekPreviewPresenter.getViewOnSetFailed(owner.state.presenter)
                .showToast(R.string.set_failure);
        NovatekPreviewPresenter.getViewOnSetFailedLoading(owner.state.presenter)
                .showLoading(R.string.Opening_record);

        CameraUtils.sendCmd(2015, "1", new RecordToggleCallback(this));
    }

    @Override
    public void success(int type, String cmd, MovieRecord movie) {
        // Null is tested first, so getStatus is never called on a null record.
        if (movie == null ||  !"0".equals(movie.getStatus())) {
            /** 设置失败,仍然开启录像 */
            NovatekPreviewPresenter.getViewOnSetFailedElse(owner.state.presenter)
                    .showToast(R.string.set_failure);
            NovatekPreviewPresenter.getViewOnSetFailedElseLoading(owner.state.presenter)
                    .showLoading(R.string.Opening_record);

            CameraUtils.sendCmd(2015, "1", new ToggleRecordCallback(this));
            
        } else {
            // 设置成功,记录状态后开启录像
            NovatekPreviewPresenter.getViewOnSetSuccess(owner.state.presenter)
                    .showToast(R.string.set_success);
            NovatekPreviewPresenter.getViewOnSetSuccessLoading(owner.state.presenter)
                    .showLoading(R.string.Opening_record);
            // Stored before 2015 is sent, so the repository holds the new state even if opening
            // recording then fails.
            NovatekRepository.getInstance().setCurStateId(type, cmd);
            CameraUtils.sendCmd(2015, "1", new ToggleRecordCallback2(this));
        }
    }
}
