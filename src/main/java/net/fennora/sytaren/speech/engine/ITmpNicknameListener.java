package net.fennora.sytaren.speech.engine;

/**
 * Told when the engine's wake-up nickname changes.
 */
public interface ITmpNicknameListener {

    void onNicknameChanged(String nickname);
}
