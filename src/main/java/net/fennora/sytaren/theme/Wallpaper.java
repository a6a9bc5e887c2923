package net.fennora.sytaren.theme;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * A built-in wallpaper. The images are drawable names, looked up in the current theme first
 * (Theme.drawable(Context, String)) and then in the app.
 */
public class Wallpaper {
    private final String key;
    private final String name;
    private final int type;
    private final int position;
    private final String thumbnail;
    private final String horizontal;
    private final String vertical;

    /**
     * Private, so it is built only through convert, and the fields never change afterwards.
     */
    private Wallpaper(String key, String name, int type, int position, String thumbnail,
                      String horizontal, String vertical) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.position = position;
        this.thumbnail = thumbnail;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /**
     * Reads one entry of WALLPAPER_CONFIG_JSON_ARRAY; null when it has no key. A missing name
     * shows the key.
     */
    @Nullable
    public static Wallpaper convert(@Nullable JSONObject object) {
        if (object == null) {
            return null;
        }
        String key = object.optString("key");
        // optString gives an empty string for an absent key, so missing and empty keys both give
        // null.
        if (key.isEmpty()) {
            return null;
        }
        // Defaults are type 1 (listed), position 0 and empty image names. For example,
        // {"key":"jjhb","position":1} gives a listed wallpaper named jjhb at position 1.
        return new Wallpaper(key, object.optString("name", key), object.optInt("type", 1),
                object.optInt("position"), object.optString("thumbnail"),
                object.optString("horizontal"), object.optString("vertical"));
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * 1 for the wallpapers offered in the wallpaper list.
     */
    public int getType() {
        return type;
    }

    /**
     * Order in the wallpaper lists (ascending).
     */
    public int getPosition() {
        return position;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Image for a landscape screen.
     */
    public String getHorizontal() {
        return horizontal;
    }

    /**
     * Image for a portrait screen.
     */
    public String getVertical() {
        return vertical;
    }

    @Override
    public String toString() {
        return "Wallpaper{" + key + ", type=" + type + ", h=" + horizontal + ", v=" + vertical + '}';
    }
}
