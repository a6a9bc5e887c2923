package net.fennora.sytaren.common.base.mirror;

/** Click on the HomePage item of a layer title bar. */
public interface OnTitleHomePageClickListener {
    /**
     * Called on each click of the HomePage item, with no arguments.
     */
    void onHomePageClick();
}
