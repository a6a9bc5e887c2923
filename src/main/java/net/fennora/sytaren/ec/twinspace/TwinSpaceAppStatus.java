package net.fennora.sytaren.ec.twinspace;

import net.fennora.sytaren.bridge.VMBridge;

/**
 * State of a twin space app, one constant per VMBridge.InstallAppInfo.STATUS_* code. The order is the
 * parcel order of TwinSpaceApp: append new constants at the end.
 */
public enum TwinSpaceAppStatus {
    /**
     * The order of the constants is TwinSpaceApp's parcel order. Reordering or inserting constants
     * makes existing parcels read back as the wrong status.
     */
    UNINSTALLED(VMBridge.InstallAppInfo.STATUS_UNINSTALL_ED),
    INSTALLING(VMBridge.InstallAppInfo.STATUS_INSTALL_ING),
    INSTALLED(VMBridge.InstallAppInfo.STATUS_INSTALL_ED),
    UNINSTALLING(VMBridge.InstallAppInfo.STATUS_UNINSTALL_ING),
    HAS_UPDATE(VMBridge.InstallAppInfo.STATUS_HAS_UPDATE),
    UNINSTALLED_ON_PHONE(VMBridge.InstallAppInfo.STATUS_UNINSTALL_ED_ON_PHONE),
    WAITING_INSTALL(VMBridge.InstallAppInfo.STATUS_WAITING_INSTALL),
    WAITING_UNINSTALL(VMBridge.InstallAppInfo.STATUS_WAITING_UNINSTALL),
    DOWNLOADING(VMBridge.InstallAppInfo.STATUS_DOWNLOADING),
    DOWNLOAD_PAUSED(VMBridge.InstallAppInfo.STATUS_DOWNLOAD_PAUSED);

    private final int value;

    TwinSpaceAppStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown codes count as not installed. */
    public static TwinSpaceAppStatus convert(int value) {
        // A linear scan over ten constants, which is cheap enough for every status update.
        for (TwinSpaceAppStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        // A code that VMBridge adds but this enum does not list reads as UNINSTALLED.
        return UNINSTALLED;
    }
}
