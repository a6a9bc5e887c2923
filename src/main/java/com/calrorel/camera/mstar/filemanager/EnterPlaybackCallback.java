/*
 * Handles the camera's answer to a request made through the video presenter by driving that
 * presenter's view. An error hides loading and shows a connect-camera toast. A reply hides loading
 * and reports success.
 */
package com.calrorel.camera.mstar.filemanager;

import com.calrorel.camera.mstar.CameraCommand;
import com.garsavex.resource.R;

public  final class EnterPlaybackCallback implements CameraCommand.RequestListener {
    public final MstarFileVideoPresenter presenter;

    public EnterPlaybackCallback(MstarFileVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(String s) {
        MstarFileVideoPresenter.getVideoPresenterView4(presenter).hideLoading();
        MstarFileVideoPresenter.getVideoPresenterView6(presenter).showToast(R.string.please_connect_camera);
    }

    @Override
    public void onResponse(String s) {
        // The presenter's responded flag lets goBackPlaySuccess fire for the first reply only;
        // later replies just hide loading.
        if (!presenter.responded) {
            MstarFileVideoPresenter.getVideoPresenterView3(presenter).goBackPlaySuccess();
        }
        MstarFileVideoPresenter.getVideoPresenterView5(presenter).hideLoading();
        presenter.responded = true;
    }
}
