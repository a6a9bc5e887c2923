/*
 * Bridges CameraUtils.CmdListener callbacks to an optional CameraCommand.RequestListener, passing
 * the response through unchanged and passing on only the exception's message; a null listener
 * makes both callbacks do nothing.
 */
package com.calrorel.camera.mstar;

import androidx.annotation.Nullable;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class RequestListenerAdapter implements CameraUtils.CmdListener {
    public final CameraCommand.RequestListener listener;

    public RequestListenerAdapter(@Nullable CameraCommand.RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(Exception exception) {
        if (listener != null) {
            listener.onErrorResponse(exception.getMessage());
        }
    }

    @Override
    public final void onResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
