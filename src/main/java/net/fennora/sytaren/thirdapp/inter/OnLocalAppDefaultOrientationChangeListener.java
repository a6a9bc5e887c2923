package net.fennora.sytaren.thirdapp.inter;

/**
 * The default orientation of local apps changed.
 */
public interface OnLocalAppDefaultOrientationChangeListener {
    void onOrientationChange(int orientation);
}
