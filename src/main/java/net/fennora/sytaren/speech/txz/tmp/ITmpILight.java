package net.fennora.sytaren.speech.txz.tmp;

/**
 * The car's lights, for voice control. The app registers none.
 */
public interface ITmpILight {
}
