/*
 * Bridges a mode change into MainHandler: success posts message 12 with a 300 ms delay so the list
 * fetch starts later, and failure opens the presenter's failure dialog, which sets fileListState
 * to 8.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class MainModeChangeListener implements CameraUtils.ModeChangeListener {
    public final MainHandler handler;

    public MainModeChangeListener(MainHandler handler) {
        this.handler = handler;
    }

    @Override
    public void success() {
        handler.sendEmptyMessageDelayed(12, 300L);
    }

    @Override
    public void failure(Throwable throwable) {
        handler.presenter.showFailedDialog();
    }
}
