package net.fennora.sytaren.speech.txz.tmp;

/**
 * The car's air conditioning, for voice control. The app registers none.
 */
public interface ITmpIAC {
}
