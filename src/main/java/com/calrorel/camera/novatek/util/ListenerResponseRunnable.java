/*
 * Runnable that delivers the reply text of an HttpCmdListenerCallback's request to its listener's
 * onResponse, doing nothing when no listener is set.
 */
package com.calrorel.camera.novatek.util;

public final class ListenerResponseRunnable implements Runnable {
    public final HttpCmdListenerCallback holder;
    public final String response;

    public ListenerResponseRunnable(HttpCmdListenerCallback holder,
                                  String response) {
        this.holder = holder;
        this.response = response;
    }

    @Override
    public final void run() {
        if (this.holder.listener != null) {
            // The text is passed as captured, without trimming or parsing.
            this.holder.listener.onResponse(this.response);
        }
    }
}
