package net.fennora.sytaren.common.eventbus;

/** EventBus event: connecting to a device failed with a code and message. */
public class EventConnectError {
    /**
     * Immutable. Nothing checks the message, so it may be null.
     */
    private final int code;
    private final String message;

    public EventConnectError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
