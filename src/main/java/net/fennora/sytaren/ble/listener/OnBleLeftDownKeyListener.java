package net.fennora.sytaren.ble.listener;

/**
 * The left-down key of the BLE remote (or the car's keys); true when the view consumed it.
 */
public interface OnBleLeftDownKeyListener {
    /**
     * keyCode arrives as received; return false when this view leaves the key unhandled.
     */
    boolean onLeftDownKey(int keyCode);
}
