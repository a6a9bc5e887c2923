package com.calrorel.gkd.httputils;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers a DeleteTask result on the looper of the thread that built the task: what 0 passes
 * task.result to the callback.
 */
public final class DeleteMessageHandler extends Handler {
    public final DeleteTask task;

    /**
     * The implicit Handler() binds to the current thread's Looper, so the task must be built on a
     * thread that has one.
     */
    public DeleteMessageHandler(DeleteTask task) {
        this.task = task;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Other what values, and results with no callback, are dropped.
        if (msg.what == 0 && task.callback != null) {
            task.callback.onCallback(task.result);
        }
    }
}
