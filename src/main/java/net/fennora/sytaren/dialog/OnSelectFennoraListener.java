package net.fennora.sytaren.dialog;

/** The connection method the rider picked to link with the car. */
public interface OnSelectFennoraListener {
    /**
     * One method per offered connection method. The choice is carried by which one is called, not
     * by arguments.
     */
    void onUsbClick();

    void onWifiClick();

    void onWifiDirectClick();

    void onScanClick();

    void onBleClick();
}
