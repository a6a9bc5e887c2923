/*
 * Finishes FileModeChangeListener's paused path: when the startRecord(false) command answers,
 * CameraUtils.isRecording is cleared and the view hides loading and exits. An error also hides
 * loading and exits but leaves the flag unchanged.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class TimeWatermarkCheckListener implements CameraUtils.CmdListener {
    public final FileModeChangeListener owner;

    public TimeWatermarkCheckListener(FileModeChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String xml) {
        CameraUtils.isRecording = false;
        ((NovatekFileContract.View) NovatekFilePresenter.getResponseLoadingView(owner.presenter)).hideLoading();
        ((NovatekFileContract.View) NovatekFilePresenter.getResponseExitView(owner.presenter)).exit();
    }

    @Override
    public void onErrorResponse(Exception exception) {
        ((NovatekFileContract.View) NovatekFilePresenter.getErrorLoadingView(owner.presenter)).hideLoading();
        ((NovatekFileContract.View) NovatekFilePresenter.getErrorExitView(owner.presenter)).exit();
    }
}
