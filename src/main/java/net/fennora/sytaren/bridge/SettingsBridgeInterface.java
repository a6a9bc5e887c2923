/*
 * Declares the clear-pairing flag accessors and the float button setting callback.
 */
package net.fennora.sytaren.bridge;

public interface SettingsBridgeInterface {
    boolean isClearPairing();

    void setClearPairing(boolean clearPairing);

    void onShowFloatButtonSettingChanged(boolean show);
}
