package net.fennora.sytaren.common.base;

/** Something that can take the back key; returns true when it handled it. */
public interface OnBackPressedListener {
    /**
     * Returning false means not handled, so the caller may deal with the key itself.
     */
    boolean onBackPressed();
}
