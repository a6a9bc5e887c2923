package net.fennora.sytaren.common.inter;

/** Actions taken in the floating mirror window of the car screen. */
public interface FloatMirrorActionListener {
    /** The rider skipped the Bluetooth pairing. */
    void onJumpBluetooth();
}
