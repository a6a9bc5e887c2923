package net.fennora.sytaren.system.bridge;

/**
 * Told by UserSettingInterfaceImpl when the user logs in or out, or the PXC connection changes.
 */
public interface UserSettingInterface {
    void userLogin();

    void userLogout();

    /** Most pages need not react to the car connection changing. */
    default void pxcConnChange() {
    }
}
