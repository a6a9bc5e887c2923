/*
 * Posted carrier that delivers a raw response string to the holder's listener through onResponse.
 * The listener is read at run time, and the response is dropped if it is null.
 */
package com.calrorel.camera.novatek.util;

public final class CmdResponseRunnable implements Runnable {

    public final HttpBodyCallback holder;
    public final String response;

    public CmdResponseRunnable(HttpBodyCallback holder, String response) {
        this.holder = holder;
        this.response = response;
    }

    @Override
    public void run() {
        CameraUtils.CmdListener listener = holder.listener;
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
