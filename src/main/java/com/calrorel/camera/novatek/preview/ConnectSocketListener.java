/*
 * Bridges a command-sent notification to the presenter: once the camera command completes, with
 * its response ignored, the presenter opens its socket connection.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class ConnectSocketListener implements CameraUtils.cmdListenerIgnoreResponse {

    public final NovatekPreviewPresenter presenter;

    public ConnectSocketListener(NovatekPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse() {
        presenter.connectSocket();
    }
}
