package net.fennora.sytaren.ec.twinspace;

/** Requests from the head unit about the twin space itself. */
public interface TwinSpaceCarEventCallback {
    /**
     * The head unit asks the phone to fetch and install the twin space.
     */
    void onReceiveDownloadInstallTwinSpace();

    void onReceiveUninstallTwinSpace();
}
