package net.fennora.sytaren.ble.listener;

/**
 * All keys of the BLE remote (wrc) and the car's knob that a page or dialog handles. The key
 * methods answer whether the key was consumed; the centre keys answer a result code.
 */
public interface OnWrcKeyListener extends OnBleLeftDownKeyListener, OnBleRightDownKeyListener {
    /**
     * The centre keys answer an int result code, unlike the side keys, which answer a consumed
     * flag.
     */
    int onCenterKey(int keyCode);

    boolean onLeftUpKey(int keyCode);

    boolean onRightUpKey(int keyCode);

    int onMiniCenterKey(int keyCode);

    boolean onMiniLeftKey(int keyCode);

    boolean onMiniRightKey(int keyCode);
}
