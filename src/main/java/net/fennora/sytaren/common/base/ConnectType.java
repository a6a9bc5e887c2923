/*
 * Maps integer connection codes, each a single distinct bit, to named constants. convertType falls
 * back to STANDARD for any code with no exact match, including 0x08 itself and combined bits such
 * as 0x05.
 */
package net.fennora.sytaren.common.base;

public enum ConnectType {
    // 1
    NI(0x01),

    // 0100
    LIGHT_VEHICLE_ENGINE(0x04),

    STANDARD(0x08),
    DA(0x10),
    TWICC(0x20),
    FWNCC(0x40);

    private int value;

    ConnectType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ConnectType convertType(int type) {
        if (type == LIGHT_VEHICLE_ENGINE.value) {
            return LIGHT_VEHICLE_ENGINE;
        } else if (type == DA.value) {
            return DA;
        } else if (type == NI.value) {
            return NI;
        } else if (type == TWICC.value) {
            return TWICC;
        } else if (type == FWNCC.value) {
            return FWNCC;
        } else {
            return STANDARD;
        }
    }
}
