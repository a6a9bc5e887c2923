/*
 * Ends the video screen once the camera answers the request. Error and reply both hide the loading
 * indicator and call exit on the video presenter's view, so the screen closes even when the
 * request fails.
 */
package com.calrorel.camera.mstar.filemanager;

import com.calrorel.camera.mstar.CameraCommand;

public final  class VideoExitListener implements CameraCommand.RequestListener {
    public final MstarFileVideoPresenter presenter;

    public VideoExitListener(MstarFileVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(String s) {
        MstarFileVideoPresenter.getVideoPresenterView1(presenter).hideLoading();
        MstarFileVideoPresenter.getVideoPresenterView2(presenter).exit();
    }

    @Override
    public void onResponse(String s) {
        MstarFileVideoPresenter.getVideoPresenterView7(presenter).hideLoading();
        MstarFileVideoPresenter.getVideoPresenterView8(presenter).exit();
    }
}
