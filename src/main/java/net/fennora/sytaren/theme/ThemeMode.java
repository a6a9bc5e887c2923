package net.fennora.sytaren.theme;

/**
 * The user's theme setting. The int value is what ThemeSetting stores in its preferences.
 */
public enum ThemeMode {
    /**
     * Values 0 to 2 are stored, so renumbering them changes what saved settings mean.
     */
    LIGHT(0),
    DARK(1),
    /**
     * Follows the car's day/night state, or sunrise and sunset at the theme location.
     */
    AUTO(2);

    private final int value;

    ThemeMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * The mode stored as value; an unknown value gives DARK, the app's default theme.
     */
    public static ThemeMode convert(int value) {
        // For example, convert(7) gives DARK.
        for (ThemeMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return DARK;
    }
}
