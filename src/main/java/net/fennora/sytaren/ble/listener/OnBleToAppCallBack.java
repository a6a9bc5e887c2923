package net.fennora.sytaren.ble.listener;

import java.util.HashMap;

/** What the HUD tells the app (through BleDataController); override what you need. */
public interface OnBleToAppCallBack {
    /**
     * Every method here is an empty default, so an implementation overrides only the HUD events it
     * cares about.
     */
    default void onReceiveVanReportSupportMode() {
    }

    /** Result of the HUD's licence check. */
    default void verifyResult(boolean success, String errorMsg) {
    }

    default void onBleHandsInfo(String phoneInfo) {
    }

    /** Every notification of the HUD as received, before it is split into packets. */
    default void onRawData(byte[] data) {
    }

    /** A packet command without data of its own (e.g. the VAN handshake, 49). */
    default void onPacketCommand(byte command) {
    }

    /** Vehicle (VAN) data: item id to value. */
    default void onChanged(HashMap<Byte, Integer> vanData) {
    }
}
