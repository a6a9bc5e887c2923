package net.fennora.sytaren.bluetooth.constant;

/**
 * Tyre pressure units. value is the byte the TPMS box and the stored setting use; the ordinal is
 * parcelled, so append new constants at the end only.
 */
public enum Unit {
    BAR((byte) 0, "Bar"),
    PSI((byte) 1, "Psi"),
    KPA((byte) 2, "Kpa");

    public final byte value;
    public final String text;

    Unit(byte value, String text) {
        this.value = value;
        this.text = text;
    }

    /** Unit for a stored or received value; unknown values give BAR. */
    public static Unit getUnit(int value) {
        // Each byte is widened to int for the compare, so only 0, 1 and 2 match. For example, 256
        // or -1 gives BAR.
        for (Unit unit : values()) {
            if (unit.value == value) return unit;
        }
        return BAR;
    }
}
