package net.fennora.sytaren.system.present;

/**
 * destroy must release what the presenter started, as BindPhonePersent stops its countdown there.
 */
public interface BasePresent {
    void pause();

    void resume();

    void destroy();
}

