package net.fennora.sytaren.speech.engine;

/**
 * Result of switching the TTS voice: 0 on success, -1 on failure.
 */
public interface OnSetRoleResultListener {

    void onResult(int code);
}
