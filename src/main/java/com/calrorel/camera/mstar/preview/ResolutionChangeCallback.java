/*
 * Handles the reply that opens a resolution change and treats it as a stop-recording result. An OK
 * reply marks recording stopped and sends the set-resolution command, chaining to
 * SetResolutionCallback, which in turn chains to StartRecordCallback. Any other reply hides the
 * loading indicator and shows a stop failure.
 */
package com.calrorel.camera.mstar.preview;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.MstarCamera;
import com.garsavex.resource.R;

public final class ResolutionChangeCallback implements CameraCommand.RequestListener {
    /**
     * The Activity.
     */
    public final MstarPreviewActivity activity;
    /**
     * The Resolution index.
     */
    public final int resolutionIndex;
    /**
     * The Resolution.
     */
    public final String resolution;

    /**
     * Instantiates a new Resolution change callback.
     *
     * @param activity        the activity
     * @param resolutionIndex the resolution index
     * @param resolution      the resolution
     */
    public ResolutionChangeCallback(MstarPreviewActivity activity, int resolutionIndex, String resolution) {
        this.activity = activity;
        // SetResolutionCallback uses this to pick the repository field to update: 0 for video, 1
        // for image, and none for other values.
        this.resolutionIndex = resolutionIndex;
        this.resolution = resolution;
    }

    @Override
    public void onResponse(String response) {
        if (response != null && response.contains("OK")) {
            MstarCamera.IS_RECORDING = false;
            activity.showRecordState(false);
            CameraCommand.asynSendRequest(CameraCommand.commandSetUrl(resolutionIndex, resolution), new SetResolutionCallback(this));
        } else {
            activity.hideLoading();
            activity.showShortToast(R.string.stop_recording_failed);
        }
    }

    @Override
    public void onErrorResponse(String error) {
        // A transport error only hides the loading indicator; no toast is shown and the record
        // state is left unchanged.
        activity.hideLoading();
    }
}
