/*
 * Runnable that, when run, passes a stored IOException to the listener of the CmdResponseCallback
 * it holds, reading that listener at run time.
 */
package com.calrorel.camera.novatek.util;

import java.io.IOException;

public final class ErrorDispatchRunnable2 implements Runnable {

    public final CmdResponseCallback toggleState;
    public final IOException exception;


    public ErrorDispatchRunnable2(CmdResponseCallback toggleState, IOException exception) {
        this.toggleState = toggleState;
        this.exception = exception;
    }

    @Override
    public void run() {
        toggleState.listener.onErrorResponse(exception);
    }
}
