package net.fennora.sytaren.ble.listener;

import net.fennora.sytaren.bluetooth.bean.ITPMSDevice;

/** Tyre events of the connected TPMS box, handed to the TPMS pages on the main thread. */
public interface OnTPMSListener {
    /** Result of a sensor swap (BleDispatcher.changeTyre). */
    void onTyreChange(boolean isChange);

    /** A tyre sensor was learnt (BleDispatcher.autoStudyTyre). */
    void onTyreStudySuccess(ITPMSDevice device);

    /** Tyre data, ids or settings of the box changed. */
    void onTyreDataChanged(ITPMSDevice device);
}
