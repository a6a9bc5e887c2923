package net.fennora.sytaren.utils;

/**
 * Size tier of the H.264 mirror stream, chosen in the settings (stored by SpUtil as type()).
 * HIGH is as large as the phone's encoder allows (up to 1920x1080); MIDDLE and LOW cap the
 * frame at 1280x720 and 854x480, and LOW also scales the car's DPI by LOW/MIDDLE height.
 */
public enum EncodeQuality {
    HIGH(0, 1920, 1080),
    MIDDLE(1, 1280, 720),
    LOW(2, 854, 480);

    /**
     * type is what SpUtil stores, so renumbering it changes the tier read back from saved
     * settings.
     */
    private final int type;
    private final int width;
    private final int height;

    EncodeQuality(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public int type() {
        return type;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /**
     * The tier stored as this type; HIGH for an unknown one.
     */
    public static EncodeQuality convert(int type) {
        for (EncodeQuality quality : values()) {
            if (quality.type == type) {
                return quality;
            }
        }
        // An unknown stored type falls back to the largest tier, 1920x1080, whereas EcFps falls
        // back to MIDDLE.
        return HIGH;
    }
}
