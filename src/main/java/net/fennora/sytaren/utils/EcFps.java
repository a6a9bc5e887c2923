package net.fennora.sytaren.utils;

/**
 * Frame rate of the mirror stream when the car asks for none (debug settings, stored by SpUtil
 * as type()).
 */
public enum EcFps {
    HIGH(0, 30),
    MIDDLE(1, 25),
    LOW(2, 15);

    /**
     * type is what SpUtil stores, so renumbering it changes the rate read back from saved
     * settings.
     */
    private final int type;
    private final int value;

    EcFps(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int type() {
        return type;
    }

    /**
     * Frames per second.
     */
    public int value() {
        return value;
    }

    /**
     * The rate stored as this type; MIDDLE for an unknown one.
     */
    public static EcFps convert(int type) {
        for (EcFps fps : values()) {
            if (fps.type == type) {
                return fps;
            }
        }
        // An unknown stored type falls back to 25 fps.
        return MIDDLE;
    }
}
