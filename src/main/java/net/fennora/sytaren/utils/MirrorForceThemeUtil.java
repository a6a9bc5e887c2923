/*
 * Chooses the forced light or dark theme used for floating-mirror covers; the choice is fixed
 * once, at class load.
 */
package net.fennora.sytaren.utils;

import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class MirrorForceThemeUtil {
    private static boolean lightTheme = true;
    static {
        // The theme is dark only when the SDK config check passes for this key.
        if (KeyConfig.get().verifySdkConfig("LANT01")) {
            lightTheme = false;
        }
    }

    public static Theme getFloatMirrorDefaultTheme() {
        return lightTheme ?
                ThemeManager.get().forceGetLightTheme() :
                ThemeManager.get().forceGetDarkTheme();
    }
}
