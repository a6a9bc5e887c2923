/*
 * Posted carrier for any Exception, not only IOException. When run it reads the holder's listener
 * and, if that listener is non-null, forwards the exception to onErrorResponse.
 */
package com.calrorel.camera.novatek.util;

public final class ExceptionDispatchRunnable implements Runnable {

    public final HttpBodyCallback holder;
    public final Exception exception;

    public ExceptionDispatchRunnable(HttpBodyCallback holder, Exception exception) {
        this.holder = holder;
        this.exception = exception;
    }

    @Override
    public void run() {
        CameraUtils.CmdListener listener = holder.listener;
        if (listener != null) {
            listener.onErrorResponse(exception);
        }
    }

}
