/*
 * Reports a non-2xx reply seen by CmdHttpCallback as failed with id 3027 and an empty tag and
 * message. The HTTP status code is not passed along.
 */
package com.calrorel.camera.novatek.util;

public final class UnsuccessfulHttpRunnable implements Runnable {

    public final CmdHttpCallback httpCallback;

    public UnsuccessfulHttpRunnable(CmdHttpCallback httpCallback) {
        this.httpCallback = httpCallback;
    }

    @Override
    public void run() {
        httpCallback.callback.failed(3027, "", "");
    }
}
