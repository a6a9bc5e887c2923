package net.fennora.sytaren.common.base.mirror;

/** Click on the Forward item of a layer title bar. */
public interface OnTitleForwardClickListener {
    /**
     * Called on each click of the Forward item, with no arguments.
     */
    void onForwardClick();
}
