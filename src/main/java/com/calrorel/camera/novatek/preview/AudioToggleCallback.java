/*
 * Handles the camera's reply to a command that toggles sound recording for the preview activity.
 * Both outcomes first set clickable back to true so the user can tap again. Only a reply status of
 * "0" changes the sound state; a failure or any other status shows a short failure toast.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

/**
 * 切换录音开关回调
 */
public final class AudioToggleCallback implements CameraUtils.CmdCallback {

    public final NovatekPreviewActivity activity;

    public AudioToggleCallback(NovatekPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void failed(int connection, String error, String data) {
        activity.clickable = true;
        activity.showShortToast(R.string.set_failure);
    }

    @Override
    public final void success(int connection, String id, MovieRecord response) {
        activity.clickable = true;
        String status = response.getStatus();
        if ("0".equals(status)) {
            // The new state is the negation of the activity's own mVoiceIsOpen flag, since the
            // code reads only the status from the response.
            activity.audioChange(!activity.mVoiceIsOpen);
        } else {
            activity.showShortToast(R.string.set_failure);
        }
    }
}
