/*
 * Describes where theme APKs sit in assets: one directory, one dark and one light file name, and
 * which of the two themes is the default. Instances come either from the Builder, which validates
 * before building, or from an EcThemeConfig, whose values are copied without checks. The class
 * exposes getters only, so its fields are not changed once they are filled.
 */
package net.fennora.sytaren.theme;

import android.text.TextUtils;

import net.fennora.sytaren.config.local.EcThemeConfig;

/**
 * 自定义主题配置。使用assets存放主题apk。
 */
@Deprecated
public class CustomThemeConfig {
    // assets目录
    private String assetsDir;
    /**
     * Either file name may be null, because build checks only the name of the default theme.
     */
    private String darkAssetsFileName;
    private String lightAssetsFileName;
    private boolean defaultThemeDark;

    /**
     * Leaves every field null or false; Builder.build uses it and then fills the fields directly.
     */
    public CustomThemeConfig() {
    }

    /**
     * Copies the values as they are, with none of the checks that Builder.build makes.
     */
    public CustomThemeConfig(EcThemeConfig config) {
        assetsDir = config.getAssetsDir();
        darkAssetsFileName = config.getDarkAssetsFileName();
        lightAssetsFileName = config.getLightAssetsFileName();
        defaultThemeDark = config.getDefaultThemeDark();
    }

    public String getAssetsDir() {
        return assetsDir;
    }

    public String getDarkAssetsFileName() {
        return darkAssetsFileName;
    }

    public String getLightAssetsFileName() {
        return lightAssetsFileName;
    }

    public boolean isDefaultThemeDark() {
        return defaultThemeDark;
    }

    public static class Builder {
        // assets目录
        private String assetsDir;
        private String darkAssetsFileName;
        private String lightAssetsFileName;
        /**
         * Defaults to true, so build requires a dark file name unless setDefaultThemeDark(false)
         * is called first.
         */
        private boolean defaultThemeDark = true;

        /**
         * 设置assets资源目录为theme_<assetsDirType>。assets目录下存放主题apk。
         * @param assetsDirType 目录类型，例如map得到theme_map。
         */
        public Builder setAssetsDirType(String assetsDirType) {
            this.assetsDir = "theme_" + assetsDirType;
            return this;
        }

        /**
         * 设置assets资源目录。assets目录下存放主题apk。
         * @see #setAssetsDirType(String)
         */
        public Builder setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }

        public Builder setDarkAssetsFileName(String darkAssetsFileName) {
            this.darkAssetsFileName = darkAssetsFileName;
            return this;
        }

        /**
         * The no-argument overloads set conventional file names; a later call to the String
         * overload overwrites them, and the reverse is also true.
         */
        public Builder setDarkAssetsFileName() {
            this.darkAssetsFileName = "theme_dark.apk";
            return this;
        }

        public Builder setLightAssetsFileName(String lightAssetsFileName) {
            this.lightAssetsFileName = lightAssetsFileName;
            return this;
        }

        public Builder setLightAssetsFileName() {
            this.lightAssetsFileName = "theme_light.apk";
            return this;
        }

        public Builder setDefaultThemeDark(boolean defaultThemeDark) {
            this.defaultThemeDark = defaultThemeDark;
            return this;
        }

        /**
         * TextUtils.isEmpty rejects both null and "", and assetsDir is never checked. Example:
         * setAssetsDirType("map").setDarkAssetsFileName().build() succeeds with dir "theme_map"
         * and file "theme_dark.apk", while setDefaultThemeDark(false) with no light name throws.
         */
        public CustomThemeConfig build() {
            if (defaultThemeDark) {
                if (TextUtils.isEmpty(darkAssetsFileName)) {
                    throw new RuntimeException("darkAssetsFileName must not null");
                }
            } else {
                if (TextUtils.isEmpty(lightAssetsFileName)) {
                    throw new RuntimeException("lightAssetsFileName must not null");
                }
            }

            CustomThemeConfig customThemeConfig = new CustomThemeConfig();
            customThemeConfig.assetsDir = assetsDir;
            customThemeConfig.darkAssetsFileName = darkAssetsFileName;
            customThemeConfig.lightAssetsFileName = lightAssetsFileName;
            customThemeConfig.defaultThemeDark = defaultThemeDark;
            return customThemeConfig;
        }
    }
}
