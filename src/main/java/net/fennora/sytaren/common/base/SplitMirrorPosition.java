package net.fennora.sytaren.common.base;

/**
 * Which side of the head unit's split screen the phone mirror takes; the value is what is stored
 * in the preferences.
 */
public enum SplitMirrorPosition {
    /**
     * These values are stored in preferences. Changing them misreads positions already saved.
     */
    START(0),
    END(1);

    private final int value;

    SplitMirrorPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The position for a stored value; anything unknown is END, the default side.
     */
    public static SplitMirrorPosition convert(int value) {
        return value == START.value ? START : END;
    }
}
