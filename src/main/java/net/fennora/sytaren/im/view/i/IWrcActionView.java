package net.fennora.sytaren.im.view.i;

/**
 * A view that the wheel remote's keys drive; each returns true when it used the key.
 */
public interface IWrcActionView {
    boolean onLeftDown(int code);

    boolean onLeftUp(int code);

    boolean onRightDown(int code);

    boolean onRightUp(int code);
}
