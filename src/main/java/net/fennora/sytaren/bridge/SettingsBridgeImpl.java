/*
 * Keeps the clear-pairing flag in memory, starting false, and passes float button setting changes
 * to NiLockFloatManager.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.NiLockFloatManager;

public class SettingsBridgeImpl implements SettingsBridgeInterface {

    /**
     * Held only in this field, so a new instance starts again at false.
     */
    private boolean clearPairing = false;

    @Override
    public boolean isClearPairing() {
        return clearPairing;
    }

    @Override
    public void setClearPairing(boolean clearPairing) {
        this.clearPairing = clearPairing;
    }

    @Override
    public void onShowFloatButtonSettingChanged(boolean show) {
        NiLockFloatManager.get().onShowFloatButtonSettingChanged(show);
    }
}
