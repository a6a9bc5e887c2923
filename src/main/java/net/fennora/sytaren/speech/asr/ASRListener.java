package net.fennora.sytaren.speech.asr;

import net.fennora.sytaren.speech.model.SRData;

/**
 * Results of a speech recognition session, in the order begin, volume/text while listening, end,
 * then success or error.
 */
public interface ASRListener {

    void asrBegin();

    void asrVolume(int volume);

    /**
     * Partial text while the user speaks.
     */
    void asrRealTimeTextSync(String text);

    /**
     * The engine stopped listening and is recognising.
     */
    void asrRecognize(String text);

    void asrEnd();

    void asrSuccess(SRData data);

    /**
     * Same result, delivered on the engine's thread.
     */
    void asrSuccessSync(SRData data);

    /**
     * Takes the place of success at the end of a session.
     */
    void asrError(int errorCode, String errorMessage);
}
