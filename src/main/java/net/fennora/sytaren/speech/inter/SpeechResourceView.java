package net.fennora.sytaren.speech.inter;

import android.content.Context;

import java.util.List;

import net.fennora.sytaren.speech.engine.OnSetRoleResultListener;
import net.fennora.sytaren.speech.model.VoiceResourceEntity;

/**
 * The page where the TTS voice (voice pack) is chosen.
 */
public interface SpeechResourceView {

    Context getContext();

    /**
     * The voice in use.
     */
    VoiceResourceEntity getLoadTittle();

    /**
     * Marks entity as the voice in use on the page.
     */
    void onLoadTittle(VoiceResourceEntity entity);

    /**
     * The voice packs the page offers.
     */
    void onResourceLoaded(List<VoiceResourceEntity> list);

    /**
     * Switches to the voice; the listener gets 0 on success.
     */
    void useSource(VoiceResourceEntity entity, OnSetRoleResultListener listener);
}
