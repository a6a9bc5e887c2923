package net.fennora.sytaren.speech.txz.tmp;

/**
 * When the engine listens and speaks, so the app can route the microphone and duck audio.
 */
public interface ITmpIUE4AudioFocus {

    /**
     * Calls come in begin and end pairs, one pair for recognition and one for speech.
     */
    void onBeginASR();

    void onEndASR();

    void onBeginTTS();

    void onEndTTS();
}
