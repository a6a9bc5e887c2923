/*
 * Continues the handler's mode switch. When the camera confirms the change, it queries the SD card
 * status with an SdCardStatusCallback; a failed switch goes straight to presenter error 8.
 */
package com.calrorel.camera.novatek.filemanager;

import com.calrorel.camera.novatek.util.CameraUtils;

// 模式改变监听
public final class HandlerModeChangeListener implements CameraUtils.ModeChangeListener {

    public final PresenterHandler handler;

    public HandlerModeChangeListener(PresenterHandler presenterHandler) {
        this.handler = presenterHandler;
    }

    @Override
    public void success() {
        CameraUtils.getSDCardStatus(new SdCardStatusCallback(this));
    }

    @Override
    public void failure(Throwable e) {
        handler.presenter.showError(8);
    }
}
