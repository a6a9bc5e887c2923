package net.fennora.sytaren.common.inter;

import net.fennora.sytaren.bluetooth.bean.IDevice;

/** Told when a head-up display device connects or disconnects. */
public interface IHudStateChangedListener {
    /**
     * The same device is reported with true on connect and false on disconnect.
     */
    void onHudStateChanged(IDevice device, boolean connected);
}
