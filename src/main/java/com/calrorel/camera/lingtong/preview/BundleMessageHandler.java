/*
 * Forwards the data Bundle of each message whose what code is 0 to the presenter's
 * handleCommandResult, and ignores other codes after the base handling.
 */
package com.calrorel.camera.lingtong.preview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class BundleMessageHandler extends Handler {

    public final GpPreviewPresenterNew presenter;

    /**
     * The no-argument super constructor binds this handler to the looper of the thread that
     * creates it.
     */
    public BundleMessageHandler(GpPreviewPresenterNew presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what != 0) {
            return;
        }
        Bundle data = message.getData();
        presenter.handleCommandResult(data);
    }
}
