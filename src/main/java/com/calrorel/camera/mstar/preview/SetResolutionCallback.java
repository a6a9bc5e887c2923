/*
 * Second step of a resolution change started by ResolutionChangeCallback. It reports whether the
 * camera accepted the new resolution, records it in the repository under the parent's
 * resolutionIndex and updates the label. It then sends the record command, which
 * StartRecordCallback handles.
 */
package com.calrorel.camera.mstar.preview;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.data.MstarRepository;
import com.garsavex.resource.R;

public final class SetResolutionCallback implements CameraCommand.RequestListener {
    public final ResolutionChangeCallback parent;

    /**
     * Instantiates a new Set resolution callback.
     *
     * @param parent the parent
     */
    public SetResolutionCallback(ResolutionChangeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(String response) {
        if (CameraCommand.checkResponse(response)) {
            parent.activity.showShortToast(R.string.set_success);
        } else {
            parent.activity.showShortToast(R.string.set_failure);
        }
        // The repository and label change even when checkResponse fails, and the record command is
        // still sent.
        switch (parent.resolutionIndex) {
            case 0:
                MstarRepository.getInstance().setVideoresRet(parent.resolution);
                break;
            case 1:
                MstarRepository.getInstance().setImageresRet(parent.resolution);
                break;
            default:
                break;
        }
        parent.activity.mTvResolution.setText(parent.resolution);
        CameraCommand.asynSendRequest(CameraCommand.commandCameraRecordUrl(), new StartRecordCallback(this));
    }

    @Override
    public void onErrorResponse(String error) {
        // A transport error ends the chain here: no record command is sent, so recording stays as
        // the parent left it, stopped.
        parent.activity.showShortToast(R.string.set_failure);
        parent.activity.hidepDialog();
    }
}
