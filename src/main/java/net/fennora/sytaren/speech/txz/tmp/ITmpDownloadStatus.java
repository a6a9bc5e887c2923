package net.fennora.sytaren.speech.txz.tmp;

/**
 * State of a voice pack download. Callers switch on the ordinal: 1 running, 2 and 4 failed or
 * stopped, 3 done.
 */
public enum ITmpDownloadStatus {
    /**
     * Keep this order: callers switch on ordinals, so IDLE must stay 0 and CANCELED 4.
     */
    IDLE,
    DOWNLOADING,
    FAILED,
    DOWNLOADED,
    CANCELED
}
