package net.fennora.sytaren.speech.txz.tmp;

/**
 * A player of songs.
 */
public interface ITmpMusicPlayer extends ITmpIMediaPlayer {
}
