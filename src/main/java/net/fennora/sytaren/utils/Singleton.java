package net.fennora.sytaren.utils;

/**
 * A lazily made single instance: create() runs once, on the first get().
 */
public abstract class Singleton<T> {
    /**
     * volatile, so a thread that sees a non-null value also sees the fully built instance.
     */
    private volatile T mInstance;

    protected abstract T create();

    public final T get() {
        T instance = mInstance;
        if (instance == null) {
            synchronized (this) {
                instance = mInstance;
                // Checked again under the lock: two threads may both see null, and only the first
                // may create.
                if (instance == null) {
                    instance = create();
                    mInstance = instance;
                }
            }
        }
        return instance;
    }

    /** Drops the instance; the next {@link #get()} creates a new one. */
    public final void release() {
        // Under the lock, so a release waits for a create in progress; an instance already handed
        // out stays in use.
        synchronized (this) {
            mInstance = null;
        }
    }
}
