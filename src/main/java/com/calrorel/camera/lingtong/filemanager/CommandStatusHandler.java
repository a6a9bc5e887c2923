/*
 * Passes command status to the fragment presenter. A message with code 0 has its data bundle
 * handed to handleCommandStatus, and every other message code is dropped without effect.
 */
package com.calrorel.camera.lingtong.filemanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class CommandStatusHandler extends Handler {
    public final GPFileFragmentPresenter presenter;

    public CommandStatusHandler(GPFileFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what != 0) {
            return;
        }
        Bundle data = msg.getData();
        this.presenter.handleCommandStatus(data);
    }
}
