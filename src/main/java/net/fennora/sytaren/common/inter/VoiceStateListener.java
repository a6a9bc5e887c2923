package net.fennora.sytaren.common.inter;

/** Told when the speech engine comes up and goes away. */
public interface VoiceStateListener {
    /**
     * Paired with onSpeechDestroy; the engine can be used only between the two.
     */
    void onSpeechInit();

    void onSpeechDestroy();
}
