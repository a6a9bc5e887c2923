package net.fennora.sytaren.theme;

/**
 * A set of dark and light themes (THEME_CONFIG_JSON_ARRAY, or the host's custom theme config).
 * The int value is what ThemeSetting stores and what the theme configs name as "themeGroup".
 */
public enum ThemeGroup {
    /**
     * The module's own look: dark from the app resources, light from the theme package in assets.
     */
    DEFAULT(0, false, false, false),
    /**
     * A brand theme given by the host (EcThemeConfig with themeGroup 100). It brings its own
     * wallpaper, so the wallpaper goes back to the default when the group is chosen.
     */
    CUSTOM(100, false, false, true);

    private final int value;
    private final boolean forceDark;
    private final boolean forceLight;
    private final boolean fixWallpaper;

    /**
     * Flags in order are forceDark, forceLight and fixWallpaper. No group sets both force flags.
     */
    ThemeGroup(int value, boolean forceDark, boolean forceLight, boolean fixWallpaper) {
        this.value = value;
        this.forceDark = forceDark;
        this.forceLight = forceLight;
        this.fixWallpaper = fixWallpaper;
    }

    /**
     * This value is stored, so renumbering a group loses saved choices and breaks the themeGroup
     * entries in the configs.
     */
    public int value() {
        return value;
    }

    /**
     * The group only has a dark look: choosing it sets the theme mode to DARK.
     */
    public boolean forceDark() {
        return forceDark;
    }

    /**
     * The group only has a light look: choosing it sets the theme mode to LIGHT.
     */
    public boolean forceLight() {
        return forceLight;
    }

    /**
     * Choosing the group resets the wallpaper to the default one.
     */
    public boolean fixWallpaper() {
        return fixWallpaper;
    }

    /**
     * The group stored as value; an unknown value gives DEFAULT.
     */
    public static ThemeGroup convert(int value) {
        // For example, convert(100) gives CUSTOM, while convert(5) falls through to DEFAULT.
        for (ThemeGroup group : values()) {
            if (group.value == value) {
                return group;
            }
        }
        return DEFAULT;
    }
}
