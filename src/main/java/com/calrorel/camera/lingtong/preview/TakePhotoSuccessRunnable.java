/*
 * Completes a photo capture on the view: it hides loading, marks files ready, shows the success
 * toast and clears _bCapturing.
 */
package com.calrorel.camera.lingtong.preview;

import com.garsavex.resource.R;

public final class TakePhotoSuccessRunnable implements Runnable {

    public final GpPreviewPresenterNew presenter;
    public final int photoIndex;

    public TakePhotoSuccessRunnable(GpPreviewPresenterNew gpPreviewPresenter, int i) {
        this.presenter = gpPreviewPresenter;
        this.photoIndex = i;
    }

    @Override
    public final void run() {
        // An index below the presenter's current captureId does nothing. For example, with
        // captureId 5, index 4 returns at once while index 5 goes on.
        if (photoIndex < presenter.captureId) {
            return;
        }
        ((GPPreviewContract.View) GpPreviewPresenterNew.getView(presenter)).hideLoading();
        this.presenter._bReadyFiles = true;
        ((GPPreviewContract.View) GpPreviewPresenterNew.getCurrentView(this.presenter)).showToast(this.presenter.mActivity.getString(R.string.takephoto_sucess));
        this.presenter._bCapturing = false;
    }
}
