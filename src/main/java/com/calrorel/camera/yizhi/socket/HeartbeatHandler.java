/*
 * Turns each message on its looper into a new thread running the socket's heartbeat task, so the
 * blocking network probe runs off that looper.
 */
package com.calrorel.camera.yizhi.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class HeartbeatHandler extends Handler {
    public final YizhiSocket socket;

    public HeartbeatHandler(YizhiSocket socket, Looper looper) {
        super(looper);
        this.socket = socket;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        new Thread(socket.heartbeatTask).start();
    }
}
