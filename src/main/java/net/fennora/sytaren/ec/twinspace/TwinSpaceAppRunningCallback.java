package net.fennora.sytaren.ec.twinspace;

/** Told when the twin space launcher comes to the front. */
public interface TwinSpaceAppRunningCallback {
    /**
     * Push form of the state isLauncherForeground reads on demand.
     */
    void onLauncher2Foreground();
}
