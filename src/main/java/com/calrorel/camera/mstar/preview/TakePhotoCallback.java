/*
 * Handles the camera's reply to a photo request. OK shows a success toast. A reply containing 718
 * shows an SD card error and, if MstarCamera.IS_RECORDING was set, clears it and shows recording
 * as stopped. Anything else shows a photo failure. The loading indicator is hidden after every
 * reply.
 */
package com.calrorel.camera.mstar.preview;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.MstarCamera;
import com.garsavex.resource.R;

public final class TakePhotoCallback implements CameraCommand.RequestListener {
    public final MstarPreviewPresenter presenter;

    /**
     * Instantiates a new Take photo callback.
     *
     * @param presenter the presenter
     */
    public TakePhotoCallback(MstarPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(String response) {
        if (response != null && response.contains("OK")) {
            MstarPreviewPresenter.viewForPhotoSuccessToast(presenter).showToast(R.string.takephoto_sucess);
        } else if (response != null && response.contains("718")) {
            MstarPreviewPresenter.viewForPhotoSdErrorToast(presenter).showToast(R.string.label_sd_error);
            // The shared flag is read here instead of the presenter's isRecording.
            if (MstarCamera.IS_RECORDING) {
                MstarCamera.IS_RECORDING = false;
                MstarPreviewPresenter.viewForPhotoSdErrorState(presenter).showRecordState(false);
            }
        } else {
            MstarPreviewPresenter.viewForPhotoFailToast(presenter).showToast(R.string.takephoto_failed);
        }
        MstarPreviewPresenter.viewForPhotoLoading(presenter).hideLoading();
    }

    @Override
    public void onErrorResponse(String error) {
        // A transport error hides the loading indicator and shows the photo failure toast.
        MstarPreviewPresenter.viewForPhotoErrorLoading(presenter).hideLoading();
        MstarPreviewPresenter.viewForPhotoErrorToast(presenter).showToast(R.string.takephoto_failed);
    }
}
