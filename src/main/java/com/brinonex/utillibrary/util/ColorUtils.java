package com.brinonex.utillibrary.util;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Colour resources and colour strings.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    @ColorInt
    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(Utils.getApp(), id);
    }

    /**
     * Resolved with the given context, so a themed (e.g. night) context gets its own values.
     */
    @ColorInt
    public static int getColor(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * "#RRGGBB" of a colour, its alpha dropped.
     */
    public static String int2RgbString(@ColorInt int color) {
        // Masking keeps the 24 colour bits, e.g. 0x80FF0000 gives "#FF0000".
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /**
     * "#AARRGGBB" from an alpha between 0 and 1 and an "#RRGGBB" string, e.g. 0.5 and "#F7F7F7"
     * give "#80F7F7F7".
     */
    public static String alpha2ARGB(float alpha, String rgb) {
        // An alpha outside 0..1 is clamped.
        float a = Math.max(0f, Math.min(1f, alpha));
        String hex = rgb.startsWith("#") ? rgb.substring(1) : rgb;
        // An "#AARRGGBB" input loses its own alpha for the given one.
        if (hex.length() == 8) hex = hex.substring(2);
        // 0.5 × 255 = 127.5 rounds to 128, which is "80".
        return String.format("#%02X%s", Math.round(a * 255), hex.toUpperCase());
    }
}
