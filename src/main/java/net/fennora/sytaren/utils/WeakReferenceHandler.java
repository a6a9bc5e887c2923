package net.fennora.sytaren.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so pending messages never keep an Activity, view or
 * presenter alive. Subclasses read the owner with mWeakReferenceInstance.get() and skip the
 * message when it has been collected.
 */
public class WeakReferenceHandler<T> extends Handler {
    protected final WeakReference<T> mWeakReferenceInstance;

    /**
     * Runs on the calling thread's looper, or on the main looper when the thread has none.
     */
    public WeakReferenceHandler(T instance) {
        // A plain thread has no looper, so a handler made there posts to the main thread instead.
        this(instance, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public WeakReferenceHandler(T instance, Looper looper) {
        super(looper);
        // Only the weak reference is kept; the owner may be collected while messages wait.
        mWeakReferenceInstance = new WeakReference<>(instance);
    }
}
