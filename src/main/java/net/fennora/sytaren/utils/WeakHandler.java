package net.fennora.sytaren.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs work for a target held weakly on the handler's thread: the target passed to the work is
 * null once it has been collected.
 */
public class WeakHandler<T> {
    public interface Executor<T> {
        /**
         * target is null once the owner has been collected; check it before use.
         */
        void execute(T target, Message msg);
    }

    private final Handler handler;
    private final WeakReference<T> targetRef;

    public WeakHandler(Handler handler, T target) {
        this.handler = handler;
        this.targetRef = new WeakReference<>(target);
    }

    public void execute(Message msg, Executor<T> executor) {
        // msg is only passed along, not sent, so the handler does not use its what or when. The
        // target is read when the work runs, not when it is posted.
        handler.post(() -> executor.execute(targetRef.get(), msg));
    }
}
