package net.fennora.sytaren.speech.txz.tmp;

/**
 * A TTS theme: the voice's speed and pitch.
 */
public class ITmpTTSTheme {
    private final String name;
    private final float speed;
    private final float pitch;

    /**
     * Applied through ITmpTtsManager.setTTSModel(ITmpTTSTheme); speed and pitch are not
     * range-checked here.
     */
    public ITmpTTSTheme(String name, float speed, float pitch) {
        this.name = name;
        this.speed = speed;
        this.pitch = pitch;
    }

    public String getName() {
        return name;
    }

    public float getSpeed() {
        return speed;
    }

    public float getPitch() {
        return pitch;
    }
}
