package net.fennora.sytaren.common.base.mirror;

/** Click on the KeyBoard item of a layer title bar. */
public interface OnTitleKeyBoardClickListener {
    /**
     * Called on each click of the KeyBoard item, with no arguments.
     */
    void onKeyBoardClick();
}
