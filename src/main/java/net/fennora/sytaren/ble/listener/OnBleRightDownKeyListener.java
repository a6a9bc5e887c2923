package net.fennora.sytaren.ble.listener;

/**
 * The right-down key of the BLE remote (or the car's keys); true when the view consumed it.
 */
public interface OnBleRightDownKeyListener {
    /**
     * keyCode arrives as received; return false when this view leaves the key unhandled.
     */
    boolean onRightDownKey(int keyCode);
}
