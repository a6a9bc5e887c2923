/*
 * Runnable that reports a mode-change error to the ModeChangeListener of a ModeChangeHttpCallback.
 * It skips the call when no listener is set and leaves CameraUtils.CURRENT_MODE unchanged.
 */
package com.calrorel.camera.novatek.util;

public final class ModeChangeFailureRunnable implements Runnable {

    public final ModeChangeHttpCallback httpCallback;
    public final Exception exception;

    public ModeChangeFailureRunnable(ModeChangeHttpCallback httpCallback, Exception exception) {
        this.httpCallback = httpCallback;
        this.exception = exception;
    }

    @Override
    public void run() {
        CameraUtils.ModeChangeListener modeChangeListener = httpCallback.listener;
        if (modeChangeListener != null) {
            // The exception is passed as-is, so the listener sees its full type and message.
            modeChangeListener.failure(exception);
        }
    }
}
