/*
 * Reads each message's what code and takes no further action on it.
 */
package com.calrorel.camera.lingtong.preview;

import android.os.Handler;
import android.os.Message;

public final class DefaultMessageHandler extends Handler {

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
    }
}
