package net.fennora.sytaren.speech.iflytek;

/**
 * Result of unpacking the iFlytek resources.
 */
public interface UnZipResultListener {

    /**
     * success is false when unpacking failed, and message carries the detail.
     */
    void onResult(boolean success, String message);
}
