/*
 * Receives device state pushes from the socket, registered in the presenter's init and removed in
 * detachView, and forwards them. Battery and audio changes go straight to the preview view. Record
 * state passes through dispatchRecordState. SD status reports are received but produce no action.
 */
package com.calrorel.camera.yizhi.preview;

import com.calrorel.camera.DvrPreviewStateListener;

import timber.log.Timber;

public final class PreviewStateListener implements DvrPreviewStateListener {
    public final YizhiPreviewPresenter presenter;

    public PreviewStateListener(YizhiPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void showBattery(int percent) {
        presenter.getPreviewView().showBattery(percent);
    }

    @Override
    public final void showSdStatus(int i) {

    }

    @Override
    public final void audioChange(boolean isOpenVoice) {
        presenter.getPreviewView().audioChange(isOpenVoice);
    }

    @Override
    public final void showRecordState(boolean isRecord) {
        Timber.tag("TAG123").e("showRecordState: %s", isRecord);
        presenter.dispatchRecordState(isRecord);
    }
}
