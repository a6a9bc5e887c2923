package net.fennora.sytaren.theme;

/**
 * Build facts the theme code asks through ConfigBridge.
 */
public interface ConfigBridgeInterface {
    String getBuildConfig();

    /**
     * The standard (non-brand) build.
     */
    boolean isStand();

    /**
     * The neutral (unbranded) build.
     */
    boolean isNeutral();
}
