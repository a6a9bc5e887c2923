package net.fennora.sytaren.speech.inter;

import android.content.Context;

import net.fennora.sytaren.speech.SpeechSource;

/**
 * A voice session: listen, recognise, hand the result to the skills and speak the answer.
 */
public interface IVoicePresenter {

    /**
     * Starts a session shown on voiceView.
     */
    void init(Context context, IVoiceView voiceView, SpeechSource speechSource, int speechFrom);

    void startASR();

    void endASR();

    void stopSpeak();

    void setContinueListening(boolean continueListening);

    /**
     * VoiceStateProxy destroys the session only while this is true, and calls init when it is
     * false.
     */
    boolean isAlive();

    void reset();

    void destroy(boolean stopTTS);
}
