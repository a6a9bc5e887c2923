package net.fennora.sytaren.common.base.mirror;

/** Click on the Resolution item of a layer title bar. */
public interface OnTitleResolutionClickListener {
    /**
     * Called on each click of the Resolution item, with no arguments.
     */
    void onResolutionClick();
}
