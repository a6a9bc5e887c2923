/*
 * A handler bound to the looper passed in, which runs the base handling and reads each message's
 * what code without acting on it.
 */
package com.calrorel.camera.lingtong.preview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class IdleMessageHandler extends Handler {

    public IdleMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int i = message.what;
    }
}
