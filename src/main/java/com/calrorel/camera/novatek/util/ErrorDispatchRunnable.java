/*
 * Carries an exception from a CmdResponseCallback so it can be posted and later passed to that
 * callback's CmdListener.onErrorResponse.
 */
package com.calrorel.camera.novatek.util;

public final class ErrorDispatchRunnable implements Runnable {
    public final CmdResponseCallback responseCallback;
    public final Exception responseException;

    public ErrorDispatchRunnable(CmdResponseCallback callback, Exception exc) {
        this.responseCallback = callback;
        this.responseException = exc;
    }

    @Override
    public final void run() {
        // There is no null check, so the listener must be set when this runs.
        this.responseCallback.listener.onErrorResponse(this.responseException);
    }
}
