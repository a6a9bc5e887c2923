package net.fennora.sytaren.theme

import org.json.JSONArray
import org.json.JSONObject

/**
 * Built-in theme groups. The default group's dark theme is the app's own resources; its light
 * theme is a theme package (APK) that ThemeManager copies out of assets/theme and loads. Without
 * that package the light theme also uses the app's resources.
 */
val THEME_CONFIG_JSON_ARRAY: JSONArray
    get() = JSONArray().put(
        JSONObject()
            .put("themeGroup", ThemeGroup.DEFAULT.value())
            .put("assetsDir", "theme")
            .put("darkAssetsFileName", "theme_dark.apk")
            .put("lightAssetsFileName", "theme_light.apk")
    )

/**
 * Built-in wallpapers (see Wallpaper.convert): each has a thumbnail and a landscape and a
 * portrait image among the theme drawables. "xclt" is WallpaperManager's default.
 */
val WALLPAPER_CONFIG_JSON_ARRAY: JSONArray
    get() = JSONArray().apply {
        // Index becomes position, so list order is display order: xclt 0, jjhb 1, jxxq 2. The key
        // builds the drawable names, for example theme_ivi_home_img_jjhb_horizontalbg. type 1 puts
        // every entry in the wallpaper list. The getter builds a fresh array on each read.
        listOf("xclt", "jjhb", "jxxq").forEachIndexed { index, key ->
            put(
                JSONObject()
                    .put("key", key)
                    .put("type", 1)
                    .put("position", index)
                    .put("thumbnail", "theme_ivi_personal_wallpaper_${key}_thumbnail")
                    .put("horizontal", "theme_ivi_home_img_${key}_horizontalbg")
                    .put("vertical", "theme_ivi_home_img_${key}_verticalbg")
            )
        }
    }
