/*
 * Runnable that delivers an IOException from an HttpCmdListenerCallback's request to its
 * listener's onErrorResponse, doing nothing when no listener is set.
 */
package com.calrorel.camera.novatek.util;

import java.io.IOException;

public final class ListenerErrorRunnable implements Runnable {
    public final HttpCmdListenerCallback holder;
    public final IOException exception;

    public ListenerErrorRunnable(HttpCmdListenerCallback holder,
                                   IOException exception) {
        this.holder = holder;
        this.exception = exception;
    }

    @Override
    public final void run() {
        if (this.holder.listener != null) {
            // The exception object itself is passed on, not just its message.
            this.holder.listener.onErrorResponse(this.exception);
        }
    }
}
