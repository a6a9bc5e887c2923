/*
 * Handles the reply to a single resolution-set request. It hides the progress dialog and shows a
 * success or failure toast. It then stores the resolution in the repository (mode 0 as video, 1 as
 * image), updates the label and restarts the preview.
 */
package com.calrorel.camera.mstar.preview;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.data.MstarRepository;
import com.garsavex.resource.R;

public final class ResolutionSetCallback implements CameraCommand.RequestListener {
    public final MstarPreviewActivity activity;
    public final int mode;
    public final String resolution;

    /**
     * Instantiates a new Resolution set callback.
     *
     * @param activity   the activity
     * @param mode       the mode
     * @param resolution the resolution
     */
    public ResolutionSetCallback(MstarPreviewActivity activity, int mode, String resolution) {
        this.activity = activity;
        this.mode = mode;
        this.resolution = resolution;
    }

    @Override
    public void onResponse(String response) {
        activity.hidepDialog();
        if (CameraCommand.checkResponse(response)) {
            activity.showShortToast(R.string.set_success);
        } else {
            activity.showShortToast(R.string.set_failure);
        }
        // The repository and label are updated even when checkResponse rejects the reply, so the
        // shown resolution reflects the request rather than the camera's answer.
        switch (mode) {
            case 0:
                MstarRepository.getInstance().setVideoresRet(resolution);
                break;
            case 1:
                MstarRepository.getInstance().setImageresRet(resolution);
                break;
            default:
                break;
        }
        activity.mTvResolution.setText(resolution);
        activity.startPreview();
    }

    @Override
    public void onErrorResponse(String error) {
        // On a transport error nothing is stored and startPreview is not called.
        activity.showShortToast(R.string.set_failure);
        activity.hidepDialog();
    }
}
