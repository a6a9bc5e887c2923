package net.fennora.sytaren.event;

/** Something that listeners of type T can subscribe to and leave. */
public interface IListener<T> {
    void addListener(T listener);

    /**
     * What happens for a listener never added is up to the implementation.
     */
    void removeListener(T listener);
}
