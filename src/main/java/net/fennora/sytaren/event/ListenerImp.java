package net.fennora.sytaren.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A set of listeners of one type; notifyAll runs the given action on each listener, in the order
 * they were added. Safe to change while it is being walked.
 */
public class ListenerImp<T> {

    public interface Action<T> {
        void run(T listener);
    }

    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    public void addListener(T listener) {
        if (listener != null) {
            // Null is ignored and a listener already present is not added twice, so each is
            // notified once.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }

    public void notifyAll(Action<T> action) {
        // The loop walks a snapshot, so listeners added or removed by an action don't change this
        // pass.
        for (T listener : listeners) {
            action.run(listener);
        }
    }
}
