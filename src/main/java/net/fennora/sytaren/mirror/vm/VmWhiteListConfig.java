package net.fennora.sytaren.mirror.vm;

/**
 * Built-in settings of the twin-space white list, used until the server's list is known.
 */
public interface VmWhiteListConfig {

    /**
     * Names this configuration; the common one returns "common".
     */
    String getTag();

    /**
     * JSON array of the apps to pre-install, entries as the server sends them
     * ({"package_name", "app_name", "category", ...}).
     */
    String getDefaultPreInstallAppJson();
}
