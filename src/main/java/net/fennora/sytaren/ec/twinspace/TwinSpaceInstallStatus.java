package net.fennora.sytaren.ec.twinspace;

import net.fennora.sytaren.bridge.VMBridge;

/** Result of an install / uninstall in the twin space, one constant per VMBridge.INSTALL_STATUS_* code. */
public enum TwinSpaceInstallStatus {
    /**
     * DEFAULT is also what every unknown code becomes, so it means no known result.
     */
    DEFAULT(VMBridge.INSTALL_STATUS_DEFAULT),
    START(VMBridge.INSTALL_STATUS_START),
    SUCCESS(VMBridge.INSTALL_STATUS_SUCCESS),
    FAILED(VMBridge.INSTALL_STATUS_FAILED),
    FAILED_VM_NOT_RUNNING(VMBridge.INSTALL_STATUS_FAILED_VM_NOT_RUNNING),
    FAILED_GET_WHITE_APPS(VMBridge.INSTALL_STATUS_FAILED_GET_WHITE_APPS),
    WAITING(VMBridge.INSTALL_STATUS_WAITING);

    private final int value;

    TwinSpaceInstallStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown codes map to DEFAULT. */
    public static TwinSpaceInstallStatus convert(int value) {
        for (TwinSpaceInstallStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        // A new VMBridge code that is not listed here reads as DEFAULT, not as a failure.
        return DEFAULT;
    }
}
