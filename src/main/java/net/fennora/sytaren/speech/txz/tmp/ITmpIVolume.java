package net.fennora.sytaren.speech.txz.tmp;

/**
 * The system volume, for voice control. The app registers none.
 */
public interface ITmpIVolume {
}
