/*
 * Reports a mode-change reply with no body as failure with RuntimeException("no body return"). The
 * listener is read from the HTTP callback at run time and skipped if null.
 */
package com.calrorel.camera.novatek.util;

public final class NoBodyModeChangeRunnable implements Runnable {

    public final ModeChangeHttpCallback httpCallback;

    public NoBodyModeChangeRunnable(ModeChangeHttpCallback httpCallback) {
        this.httpCallback = httpCallback;
    }

    @Override
    public void run() {
        CameraUtils.ModeChangeListener modeChangeListener = httpCallback.listener;
        if (modeChangeListener != null) {
            modeChangeListener.failure(new RuntimeException("no body return"));
        }
    }
}
