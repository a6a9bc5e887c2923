package net.fennora.sytaren.bluetooth.ble.tpms;

/** A TPMS frame with a bad head, length or checksum. */
class ValueIllegalException extends Exception {
    /**
     * Checked exception, so every caller of a parser that throws it must catch or declare it.
     */
    ValueIllegalException(String message) {
        super(message);
    }
}
