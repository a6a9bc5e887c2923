package net.fennora.sytaren.speech.inter;

/**
 * Something whose voice actions are counted in the statistics under a name.
 */
public interface SpeechStatsAction {

    /**
     * The statistics group actions by this name, so it should stay the same between calls.
     */
    String getStatFriendlyName();
}
