package net.fennora.sytaren.speech.txz.tmp;

/**
 * Result of reading the list of TTS voices.
 */
public enum ITmpModelListError {
    /**
     * Passed with the voice list to the getTTSModelList callback.
     */
    OK,
    NET_ERR
}
