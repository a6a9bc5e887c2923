package net.fennora.sytaren.theme;

/**
 * Wallpaper settings a host gives ThemeManager.init: which built-in wallpaper is the default.
 */
public class CustomWallpaperConfig {
    private String defaultWallpaperKey;

    /**
     * Private, so instances come only from Builder and cannot change after build.
     */
    private CustomWallpaperConfig() {
    }

    /**
     * Key of a wallpaper in WALLPAPER_CONFIG_JSON_ARRAY; null or unknown keeps the module's
     * default.
     */
    public String getDefaultWallpaperKey() {
        return defaultWallpaperKey;
    }

    public static class Builder {
        private String defaultWallpaperKey;

        public Builder setDefaultWallpaperKey(String defaultWallpaperKey) {
            this.defaultWallpaperKey = defaultWallpaperKey;
            return this;
        }

        /**
         * Each call gives a new config, and later builder changes do not reach it.
         */
        public CustomWallpaperConfig build() {
            CustomWallpaperConfig config = new CustomWallpaperConfig();
            config.defaultWallpaperKey = defaultWallpaperKey;
            return config;
        }
    }
}
