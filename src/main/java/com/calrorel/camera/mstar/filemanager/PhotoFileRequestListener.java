/*
 * Handles the camera's answer to a request made through the photo presenter. An error hides
 * loading and shows a connect-camera toast. The first reply reports success, and later replies
 * only hide loading.
 */
package com.calrorel.camera.mstar.filemanager;

import com.calrorel.camera.mstar.CameraCommand;
import com.garsavex.resource.R;

public final  class PhotoFileRequestListener implements CameraCommand.RequestListener {
    public final MstarFilePhotoPresenter presenter;

    public PhotoFileRequestListener(MstarFilePhotoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(String s) {
        MstarFilePhotoPresenter.getPhotoPresenterView4(presenter).hideLoading();
        MstarFilePhotoPresenter.getPhotoPresenterView6(presenter).showToast(R.string.please_connect_camera);
    }

    @Override
    public void onResponse(String s) {
        if (!presenter.responded)
            MstarFilePhotoPresenter.getPhotoPresenterView3(presenter).goBackPlaySuccess();
        else
            MstarFilePhotoPresenter.getPhotoPresenterView5(presenter).hideLoading();
        // The flag is set after the branch, so the first reply still sees false.
        presenter.responded = true;
    }
}
