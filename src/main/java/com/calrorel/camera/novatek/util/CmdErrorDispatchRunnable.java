/*
 * Holds an IOException in a Runnable so it can be posted and later passed to the holder's listener
 * through onErrorResponse.
 */
package com.calrorel.camera.novatek.util;

import java.io.IOException;

public final class CmdErrorDispatchRunnable implements Runnable {

    public final HttpBodyCallback holder;
    public final IOException exception;

    public CmdErrorDispatchRunnable(HttpBodyCallback holder, IOException exception) {
        this.holder = holder;
        this.exception = exception;
    }

    @Override
    public void run() {
        // The listener is read when the Runnable runs, not when it is built, and a null listener
        // drops the error.
        CameraUtils.CmdListener listener = holder.listener;
        if (listener != null) {
            listener.onErrorResponse(exception);
        }
    }
}
