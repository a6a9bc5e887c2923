package net.fennora.sytaren.speech.inter;

import net.fennora.sytaren.speech.mvw.MVWListener;

/**
 * The global wake-up: pages add listeners for their words, and features pause it (games, the
 * microphone in use, ...) until they resume it.
 */
public interface IGlobalMvw {

    void addMVMCommandListener(MVWListener listener);

    void removeMVMCommandListener(MVWListener listener);

    /**
     * Pauses are counted, and the wake-up runs again only after each pause has had its matching
     * resume.
     */
    void pauseGlobalMVW(IMVWPresenter.PauseType type);

    void resumeGlobalMVW(IMVWPresenter.PauseType type);

    /**
     * Number of active pauses; 0 when the global wake-up runs.
     */
    int getGlobalMVMStatus();
}
