/*
 * Reports a network failure seen by CmdHttpCallback as failed with id 3027 and an empty tag and
 * message. The IOException itself is not passed along.
 */
package com.calrorel.camera.novatek.util;

public final class HttpNetworkFailureRunnable implements Runnable {

    public final CmdHttpCallback httpCallback;

    public HttpNetworkFailureRunnable(CmdHttpCallback httpCallback) {
        this.httpCallback = httpCallback;
    }

    @Override
    public void run() {
        httpCallback.callback.failed(3027, "", "");
    }
}
