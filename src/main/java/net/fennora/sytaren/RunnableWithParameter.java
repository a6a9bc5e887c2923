package net.fennora.sytaren;

/**
 * A task that is given a value before it is posted (for example the device or retry count a
 * delayed connect step works on).
 */
public interface RunnableWithParameter<T> extends Runnable {
    /**
     * Called before the task is posted, so run can read the value.
     */
    void setParameter(T parameter);

    T getParameter();
}
