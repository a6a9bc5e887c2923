package net.fennora.sytaren.sdk_communication;

/**
 * The phone's audio streams to the car. The wire number (val) follows the order of their data
 * commands: TTS 0x60000000, VR 0x60000010, talkie 0x60000020, music 0x60000030.
 */
public enum ECP_AUDIO_TYPE {
    /**
     * The numbers in brackets go on the wire. Constants may be reordered, but changing a number
     * breaks the car's mapping; ordinal() is not used.
     */
    ECP_AUDIO_TYPE_TTS(0),
    ECP_AUDIO_TYPE_VR(1),
    ECP_AUDIO_TYPE_IM(2),
    ECP_AUDIO_TYPE_MUSIC(3);

    private final int val;

    ECP_AUDIO_TYPE(int val) {
        this.val = val;
    }

    public int val() {
        return val;
    }

    /**
     * The type with this wire number, or null for an unknown one.
     */
    public static ECP_AUDIO_TYPE convert(int val) {
        for (ECP_AUDIO_TYPE type : values()) {
            if (type.val == val) {
                return type;
            }
        }
        // Callers must handle null for a number the car sends that is not listed.
        return null;
    }
}
