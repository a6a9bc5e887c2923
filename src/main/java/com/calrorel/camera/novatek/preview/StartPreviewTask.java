/*
 * A posted task that starts preview in the presenter's current photo or video mode. It does
 * nothing if previewCancelled is set when it runs.
 */
package com.calrorel.camera.novatek.preview;

/**
 * 开始预览
 */

public final class StartPreviewTask implements Runnable {
    public final NovatekPreviewPresenter presenter;

    public StartPreviewTask( NovatekPreviewPresenter novatekPreviewPresenter) {
        this.presenter = novatekPreviewPresenter;
    }

    @Override
    public final void run() {
        if (presenter.previewCancelled) {
            return;
        }
        NovatekPreviewPresenter.previewView(presenter).startPreview(presenter.isPhotoMode);
    }
}
