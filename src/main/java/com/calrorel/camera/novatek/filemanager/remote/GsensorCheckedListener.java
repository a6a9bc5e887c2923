/*
 * Last step of NovatekVideoFilePresenter.goBack, called with the answer to RecordStopCallback's
 * startRecord(false) command. Both outcomes hide loading and exit the view.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class GsensorCheckedListener implements CameraUtils.CmdListener {
    public final RecordStopCallback owner;

    public GsensorCheckedListener(RecordStopCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String xml) {
        // Cleared only on a response; an error leaves CameraUtils.isRecording as it was.
        CameraUtils.isRecording = false;
        ((NovatekVideoFileContract.View) NovatekVideoFilePresenter.getNoticeView(owner.presenter)).hideLoading();
        ((NovatekVideoFileContract.View) NovatekVideoFilePresenter.getExitView(owner.presenter)).exit();
    }

    @Override
    public void onErrorResponse(Exception exception) {
        ((NovatekVideoFileContract.View) NovatekVideoFilePresenter.getToastView(owner.presenter)).hideLoading();
        ((NovatekVideoFileContract.View) NovatekVideoFilePresenter.getQuitView(owner.presenter)).exit();
    }
}
