package net.fennora.custom.home.palace_grid;

/**
 * Click on any grid item of a holder, after the item's own click handling.
 */
public interface OnPalaceGridClickListener {
    void onPalaceGridClick(PalaceGrid palaceGrid);
}
