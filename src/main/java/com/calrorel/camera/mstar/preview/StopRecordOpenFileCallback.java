/*
 * Handles the reply to a stop-recording request made before opening the file browser. An OK reply
 * marks recording stopped, sets the presenter's isNeedStartRecord flag and opens
 * MstarFilePhotoActivity. Any other reply shows a stop failure, and the browser is not opened.
 */
package com.calrorel.camera.mstar.preview;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.MstarCamera;
import com.calrorel.camera.mstar.filemanager.MstarFilePhotoActivity;
import com.garsavex.resource.R;

public final class StopRecordOpenFileCallback implements CameraCommand.RequestListener {
    public final MstarPreviewActivity activity;

    /**
     * Instantiates a new Stop record open file callback.
     *
     * @param activity the activity
     */
    public StopRecordOpenFileCallback(MstarPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.hideLoading();
        if (response != null && response.contains("OK")) {
            activity.hideLoading();
            MstarCamera.IS_RECORDING = false;
            activity.showRecordState(false);
            // The flag is set only on this path, so a failed stop leaves it as it was.
            activity.mPresenter.isNeedStartRecord = true;
            activity.startActivity(MstarFilePhotoActivity.class);
        } else {
            activity.showShortToast(R.string.stop_recording_failed);
        }
    }

    @Override
    public void onErrorResponse(String error) {
        // A transport error hides the loading indicator without a toast.
        activity.hideLoading();
    }
}
