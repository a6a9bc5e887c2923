/*
 * Relays the result of the follow-up time command to the listener held by a TimeSyncCmdListener,
 * and drops both success and error when that inner listener is null.
 */
package com.calrorel.camera.novatek.util;

public final class ForwardingCmdListener implements CameraUtils.CmdListener {

    public final TimeSyncCmdListener delegate;

    public ForwardingCmdListener(TimeSyncCmdListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onErrorResponse(Exception error) {
        // The inner listener is read again at each callback, but the field is final, so it is the
        // value given at construction.
        CameraUtils.CmdListener listener = delegate.listener;
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    @Override
    public void onResponse(String response) {
        CameraUtils.CmdListener listener = delegate.listener;
        if (listener != null) {
            listener.onResponse(response);
        }
    }

}
