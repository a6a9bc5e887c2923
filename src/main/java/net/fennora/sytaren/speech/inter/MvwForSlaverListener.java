package net.fennora.sytaren.speech.inter;

import net.fennora.sytaren.speech.presenter.VoiceSlaver;

/**
 * A skill that takes global wake-up words outside a voice session.
 */
public interface MvwForSlaverListener {

    /**
     * @return the skill's result; Succeed or TTS when it handled the word
     */
    VoiceSlaver.ProcessResult dispatchMvw(String mvwText);

    /**
     * The name this skill's wake-up actions are counted under in the statistics.
     */
    String getStatFriendlyName();
}
