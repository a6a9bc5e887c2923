/*
 * Passes camera responses to the file presenter. On the thread whose looper this handler was
 * created on, a message with code 0 has its data bundle handed to handleCamResponse, and every
 * other code is ignored.
 */
package com.calrorel.camera.lingtong.filemanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class CamResponseHandler extends Handler {
    public final GPFilePresenter presenter;

    public CamResponseHandler(GPFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what != 0) {
            return;
        }
        Bundle data = msg.getData();
        this.presenter.handleCamResponse(data);
    }
}
