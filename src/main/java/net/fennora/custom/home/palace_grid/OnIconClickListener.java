package net.fennora.custom.home.palace_grid;

/**
 * Click on the icon of one grid item.
 */
public interface OnIconClickListener {
    boolean onClick();
}
