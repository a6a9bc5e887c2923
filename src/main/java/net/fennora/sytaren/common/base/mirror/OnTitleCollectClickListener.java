package net.fennora.sytaren.common.base.mirror;

/** Click on the Collect item of a layer title bar. */
public interface OnTitleCollectClickListener {
    /**
     * Called on each click of the Collect item, with no arguments.
     */
    void onCollectClick();
}
