/*
 * Ends the photo screen once the camera answers the request. Error and reply both hide the loading
 * indicator and call exit on the photo presenter's view, so the screen closes even when the
 * request fails.
 */
package com.calrorel.camera.mstar.filemanager;

import com.calrorel.camera.mstar.CameraCommand;

public final  class PhotoExitListener implements CameraCommand.RequestListener {
    public final MstarFilePhotoPresenter presenter;

    public PhotoExitListener(MstarFilePhotoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(String s) {
        MstarFilePhotoPresenter.getPhotoPresenterView1(presenter).hideLoading();
        MstarFilePhotoPresenter.getPhotoPresenterView2(presenter).exit();
    }

    @Override
    public void onResponse(String s) {
        MstarFilePhotoPresenter.getPhotoPresenterView7(presenter).hideLoading();
        MstarFilePhotoPresenter.getPhotoPresenterView8(presenter).exit();
    }
}
