package net.fennora.sytaren.utils;

/**
 * Carries a value that may be null through RxJava, which does not allow null items.
 */
public class RxJavaNonNull<T> {
    private final T value;

    /**
     * An empty carrier; get() then returns null.
     */
    public RxJavaNonNull() {
        this(null);
    }

    public RxJavaNonNull(T value) {
        // The carrier itself is never null, so it can pass through a stream even when value is
        // null.
        this.value = value;
    }

    /**
     * The carried value, possibly null.
     */
    public T get() {
        return value;
    }

    @Override
    public String toString() {
        return "RxJavaNonNull{" + value + '}';
    }
}
