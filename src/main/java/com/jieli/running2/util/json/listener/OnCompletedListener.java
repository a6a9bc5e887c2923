package com.jieli.running2.util.json.listener;

/**
 * Told when a piece of background work has finished, with its result.
 */
public interface OnCompletedListener<T> {

    /**
     * The caller decides the thread; JSonManager calls it on the main thread.
     */
    void onCompleted(T result);
}
