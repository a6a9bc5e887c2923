/*
 * Handles the camera's reply to a command that sets a current-state option. Both paths hide the
 * loading indicator, and failed() also restarts preview. On success, a non-null response with
 * status "0" stores the id in NovatekRepository for that connection before the success toast.
 * Every success path ends by rebuilding the play view for the presenter's current video mode.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.data.NovatekRepository;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

public final class CurStateCallback implements CameraUtils.CmdCallback {
    public final NovatekPreviewPresenter presenter;

    public CurStateCallback(NovatekPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void failed(int connection, String error, String data) {
        presenter.view.hideLoading();

        presenter.view.startPreview();
        presenter.view.showToast(R.string.set_failure);
    }

    @Override
    public final void success(int connection, String id, MovieRecord response) {
        presenter.view.hideLoading();
        // A null response counts as a failure, but unlike failed() it does not call startPreview.
        if (response == null) {
            presenter.view.showToast(R.string.set_failure);
        } else {
            String status = response.getStatus();
            if ("0".equals(status)) {
                NovatekRepository.getInstance().setCurStateId(connection, id);
                presenter.view.showToast(R.string.set_success);
            } else {
                presenter.view.showToast(R.string.set_failure);
            }
        }
        presenter.view.initPlayView(presenter.isVideoMode);
    }
}
