package net.fennora.sytaren.speech.txz.tmp;

/**
 * Goes with each download callback; NONE when no error occurred.
 */
public enum ITmpDownloadError {
    NONE,
    NET_ERR,
    IO_ERR
}
