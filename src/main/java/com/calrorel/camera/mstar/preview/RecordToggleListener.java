/*
 * Handles the camera's reply to a record start or stop request, using the presenter's isRecording
 * flag to tell which of the two was asked for. An OK reply flips the shared
 * MstarCamera.IS_RECORDING flag and the shown record state, then runs the optional follow-up
 * action. A reply containing 718 or 716 shows an SD card error and, if recording was on, marks it
 * stopped. Any other reply, or a transport error, only shows a failure toast. Each path hides the
 * loading indicator first.
 */
package com.calrorel.camera.mstar.preview;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.MstarCamera;
import com.garsavex.resource.R;

import io.reactivex.functions.Action;

public final class RecordToggleListener implements CameraCommand.RequestListener {
    public final MstarPreviewPresenter presenter;
    public final Action action;

    /**
     * Instantiates a new Record toggle listener.
     *
     * @param presenter the presenter
     * @param action    the action
     */
    public RecordToggleListener(MstarPreviewPresenter presenter, Action action) {
        this.presenter = presenter;
        this.action = action;
    }

    @Override
    public void onResponse(String response) {
        if (response != null && response.contains("OK")) {
            MstarPreviewPresenter.viewForRecordOkLoading(presenter).hideLoading();
            // isRecording still holds the state before the toggle, so true here means a stop
            // request has just succeeded.
            if (presenter.isRecording) {
                MstarCamera.IS_RECORDING = false;
                MstarPreviewPresenter.viewForRecordStopped(presenter).showRecordState(false);
            } else {
                MstarCamera.IS_RECORDING = true;
                MstarPreviewPresenter.viewForRecordStarted(presenter).showRecordState(true);
            }
            if (action != null) {
                try {
                    // Exceptions from the follow-up action are swallowed, so a failing action
                    // cannot undo the state already set above.
                    action.run();
                } catch (Exception ignore) {
                }
            }
        } else {
            MstarPreviewPresenter.viewForRecordFailLoading(presenter).hideLoading();
            if (response != null &&
                    (response.contains("718") || response.contains("716"))) {
                MstarPreviewPresenter.viewForRecordSdErrorToast(presenter).showToast(R.string.label_sd_error);
                if (presenter.isRecording) {
                    MstarCamera.IS_RECORDING = false;
                    MstarPreviewPresenter.viewForRecordSdErrorState(presenter).showRecordState(false);
                }
            } else {
                if (presenter.isRecording) {
                    MstarPreviewPresenter.viewForStopRecordFailToast(presenter).showToast(R.string.stop_recording_failed);
                } else {
                    MstarPreviewPresenter.viewForStartRecordFailToast(presenter).showToast(R.string.start_record_failed);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(String error) {
        MstarPreviewPresenter.viewForRecordErrorLoading(presenter).hideLoading();
        // A transport error always shows the start-failure text, even when a stop was requested.
        MstarPreviewPresenter.viewForRecordErrorToast(presenter).showToast(R.string.start_record_failed);
    }
}
