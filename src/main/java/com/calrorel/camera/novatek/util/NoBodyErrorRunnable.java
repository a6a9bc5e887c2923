/*
 * Runnable that reports a reply with no body to a CmdResponseCallback's listener as a
 * RuntimeException. That listener must be set when it runs.
 */
package com.calrorel.camera.novatek.util;

public final class NoBodyErrorRunnable implements Runnable {
    public final CmdResponseCallback responseCallback;

    public NoBodyErrorRunnable(CmdResponseCallback callback) {
        this.responseCallback = callback;
    }

    @Override
    public final void run() {
        this.responseCallback.listener.onErrorResponse(new RuntimeException("no body return"));
    }
}
