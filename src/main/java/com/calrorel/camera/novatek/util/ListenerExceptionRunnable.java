/*
 * Runnable that passes a general Exception from an HttpCmdListenerCallback's request to its
 * listener's onErrorResponse, if a listener is set.
 */
package com.calrorel.camera.novatek.util;

public final class ListenerExceptionRunnable implements Runnable {
    public final HttpCmdListenerCallback holder;
    public final Exception exception;

    public ListenerExceptionRunnable(HttpCmdListenerCallback holder, Exception exception) {
        this.holder = holder;
        this.exception = exception;
    }

    @Override
    public final void run() {
        if (this.holder.listener != null) {
            // The full exception reaches the listener, not just its message.
            this.holder.listener.onErrorResponse(this.exception);
        }
    }
}
