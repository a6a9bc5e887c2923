package net.fennora.sytaren.common.base.mirror;

/** Keys of the car's wheel remote control (WRC); each returns true when handled. */
public interface VirtualWrcAction {
    boolean onCenterKey(int keyCode);

    boolean onLeftDownKey(int keyCode);

    boolean onLeftUpKey(int keyCode);

    boolean onRightDownKey(int keyCode);

    boolean onRightUpKey(int keyCode);
}
