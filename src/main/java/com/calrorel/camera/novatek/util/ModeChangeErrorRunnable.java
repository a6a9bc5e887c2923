package com.calrorel.camera.novatek.util;

import java.io.IOException;

/**
 * Reports a mode-change I/O failure. listener is not null-checked, unlike in
 * ModeChangeResultRunnable.
 */
public final class ModeChangeErrorRunnable implements Runnable {
    public final ModeChangeHttpCallback holder;
    public final IOException exception;

    /**
     * Built on the OkHttp callback thread, to be run on the main thread like every listener here.
     */
    public ModeChangeErrorRunnable(ModeChangeHttpCallback modeChangeHttpCallback,
                                   IOException iOException) {
        this.holder = modeChangeHttpCallback;
        this.exception = iOException;
    }

    @Override
    public final void run() {
        this.holder.listener.failure(this.exception);
    }
}
