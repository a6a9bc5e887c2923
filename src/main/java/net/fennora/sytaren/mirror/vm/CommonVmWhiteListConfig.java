package net.fennora.sytaren.mirror.vm;

/**
 * The white-list settings of builds without a channel of their own: no app is pre-installed
 * until the server's list arrives.
 */
public class CommonVmWhiteListConfig implements VmWhiteListConfig {

    @Override
    public String getTag() {
        return "common";
    }

    @Override
    public String getDefaultPreInstallAppJson() {
        // An empty JSON array: nothing is pre-installed.
        return "[]";
    }
}
