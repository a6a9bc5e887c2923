/*
 * Reacts to an SD card check. A positive value sends message 12 through the host's handler after
 * 200 ms. Zero, a negative value or a failed check shows error 9, whose retry asks the camera to
 * stop recording.
 */
package com.calrorel.camera.novatek.filemanager;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class SdCardStatusCallback implements CameraUtils.SDCardStatusListener {
    public final HandlerModeChangeListener host;

    public SdCardStatusCallback(HandlerModeChangeListener nfmPresenterHandlerHolder) {
        this.host = nfmPresenterHandlerHolder;
    }

    @Override
    public final void success(int isExist) {

        if (isExist > 0) {
            host.handler.sendEmptyMessageDelayed(12, 200L);
        } else {
            host.handler.presenter.showError(9);
        }
    }

    @Override
    public final void error(String msg) {
        host.handler.presenter.showError(9);
    }
}
