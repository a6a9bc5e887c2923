package net.fennora.sytaren.ec.twinspace;

/** Progress of unInstallTwinSpace. */
public interface TwinSpaceUninstallCallback {
    /**
     * Start and complete are the only events; no error callback is declared.
     */
    void onUninstallStart();

    void onUninstallComplete();
}
