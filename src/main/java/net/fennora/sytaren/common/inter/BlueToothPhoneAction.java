package net.fennora.sytaren.common.inter;

/** Marks the helpers that act on phone calls over the car's Bluetooth. */
public interface BlueToothPhoneAction {
}
