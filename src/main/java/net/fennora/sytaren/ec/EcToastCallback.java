package net.fennora.sytaren.ec;

/**
 * Lets the host show the link's short messages its own way; called on the main thread.
 */
public interface EcToastCallback {
    /**
     * This runs on the main thread, so the host may touch its views directly.
     */
    void showEcToast(String message);
}
