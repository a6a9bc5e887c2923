package com.galrevan.ite.ble;

/**
 * Sticky EventBus event with the BLE link state of the dash: true once connected, false after a
 * disconnect.
 */
public class BleConnect {
    /**
     * Final, so an event always keeps the state it was created with.
     */
    public final boolean connected;

    public BleConnect(boolean connected) {
        this.connected = connected;
    }
}
