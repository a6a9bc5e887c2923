package net.fennora.sytaren.speech.engine;

import android.content.Context;

import net.fennora.sytaren.speech.model.VoiceResourceEntity;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;

/**
 * Speech output of an engine. TTSPresenter queues the entries and hands them over one at a time.
 */
public interface IEngineTTS {

    void initTTS(Context context);

    /**
     * @return 0 when the engine took the entry
     */
    int speechSpeak(TTSPlayEntry entry);

    void stopSpeak();

    /**
     * The entry being spoken, or null.
     */
    TTSPlayEntry getCurrentPlayEntry();

    /**
     * 0 when idle.
     */
    int getPlayState();

    /**
     * Switches the voice.
     */
    void setTTSRole(VoiceResourceEntity entity, OnSetRoleResultListener listener);

    /**
     * The car finished speaking an entry it played for the phone.
     */
    void onCarVrSpeakEnd();

    void onEngineEnd();

    void release();
}
