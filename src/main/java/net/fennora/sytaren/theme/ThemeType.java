package net.fennora.sytaren.theme;

/**
 * Whether a Theme is the dark or the light variant of its group.
 */
public enum ThemeType {
    /**
     * Carries no stored value, unlike ThemeMode and ThemeGroup.
     */
    DARK,
    LIGHT
}
