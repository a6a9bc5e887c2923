package net.fennora.sytaren.speech.tts;

/**
 * Priority of a TTS entry. A higher level cuts off a lower one that is playing and is queued ahead
 * of it; equal levels play in arrival order.
 */
public enum TTS_SPEAK_LEVEL {
    LOW(1),
    COMMON(2),
    IM(3),
    DIRECTION_TIME(4),
    REAL_TIME(5),
    SELF(6),
    REAL_TIME_SPECIAL(7),
    REAL_TIME_CANNOT_BREAK_BY_NAVI(8);

    /**
     * Compare priorities by this number: LOW 1 is the lowest, REAL_TIME_CANNOT_BREAK_BY_NAVI 8 the
     * highest.
     */
    private final int level;

    TTS_SPEAK_LEVEL(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
