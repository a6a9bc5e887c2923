package net.fennora.sytaren.common.base.mirror;

/** Click on the Back item of a layer title bar. */
public interface OnTitleBackClickListener {
    /**
     * Called on each click of the Back item, with no arguments.
     */
    void onBackClick();
}
