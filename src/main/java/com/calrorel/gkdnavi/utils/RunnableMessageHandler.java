/*
 * Runs a Runnable carried in the obj of a message whose what is 1000, and ignores other messages
 * and a null obj.
 */
package com.calrorel.gkdnavi.utils;

import android.os.Handler;
import android.os.Message;

public final class RunnableMessageHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1000) {
            Object obj = msg.obj;
            if (obj != null) {
                ((Runnable) obj).run();
            }
        }
    }
}
