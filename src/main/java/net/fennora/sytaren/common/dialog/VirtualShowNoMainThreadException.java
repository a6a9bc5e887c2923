package net.fennora.sytaren.common.dialog;

/** A car screen dialog, shade or toast was created off the main thread. */
public class VirtualShowNoMainThreadException extends RuntimeException {
    /**
     * Unchecked, so it reaches the caller without being declared.
     */
    public VirtualShowNoMainThreadException(String message) {
        super(message);
    }
}
