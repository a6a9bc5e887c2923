package net.fennora.sytaren.speech.txz.tmp;

/**
 * A player of spoken audio (albums, programmes).
 */
public interface ITmpAudioPlayer extends ITmpIMediaPlayer {
}
