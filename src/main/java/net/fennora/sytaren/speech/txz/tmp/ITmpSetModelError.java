package net.fennora.sytaren.speech.txz.tmp;

/**
 * Result of switching the TTS voice.
 */
public enum ITmpSetModelError {
    /**
     * Returned by setTTSModel(ITmpTTSModel); NOT_DOWNLOADED means the voice has to be downloaded
     * first.
     */
    OK,
    NOT_DOWNLOADED,
    NOT_FOUND
}
