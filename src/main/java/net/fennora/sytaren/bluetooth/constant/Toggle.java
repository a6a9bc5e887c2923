package net.fennora.sytaren.bluetooth.constant;

/** On/off setting; value is what is stored in preferences. Ordinal is parcelled. */
public enum Toggle {
    /**
     * OPEN has ordinal 0 but value 1. Do not swap value and ordinal when storing or parcelling.
     */
    OPEN(1),
    CLOSE(0);

    public final int value;

    Toggle(int value) {
        this.value = value;
    }

    /** Toggle for a stored value; anything but OPEN's value gives CLOSE. */
    public static Toggle getToggle(int value) {
        return value == OPEN.value ? OPEN : CLOSE;
    }
}
