package net.fennora.sytaren.theme;

/**
 * Registered with ThemeManager (addThemeChangeListener and the map/phone variants) to restyle a
 * view when the theme in use changes.
 */
public interface OnThemeChangedListener {

    /**
     * The theme in use changed (dark/light or another theme group); restyle from it.
     */
    void onThemeChanged(Theme theme);

    /**
     * The user's theme mode setting (light, dark, auto) changed. Most listeners only need
     * onThemeChanged.
     */
    default void onThemeModeChanged(ThemeMode mode) {
    }
}
