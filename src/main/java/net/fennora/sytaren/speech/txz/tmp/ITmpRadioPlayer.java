package net.fennora.sytaren.speech.txz.tmp;

/**
 * A broadcast radio tuner.
 */
public interface ITmpRadioPlayer extends ITmpIMediaPlayer {

    /**
     * Tunes to freq in the AM band; switchFM does the same in the FM band.
     */
    void switchAM(float freq);

    void switchFM(float freq);
}
