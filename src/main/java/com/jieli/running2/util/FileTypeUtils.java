package com.jieli.running2.util;

import java.util.Locale;

/**
 * Kind of a dashcam file by its extension: 1 video, 2 picture, 0 other.
 */
public final class FileTypeUtils {

    private FileTypeUtils() {
    }

    public static int getFileType(String name) {
        if (name == null) {
            return 0;
        }
        int dot = name.lastIndexOf('.');
        // A name without a dot is 0. "a." has an empty extension and is also 0.
        if (dot < 0) {
            return 0;
        }
        // Lower-cased with Locale.US, so "CLIP.MOV" is a video whatever the device language.
        switch (name.substring(dot + 1).toLowerCase(Locale.US)) {
            case "mov":
            case "mp4":
            case "avi":
            case "ts":
            case "mkv":
                return 1;
            case "jpg":
            case "jpeg":
            case "png":
            case "bmp":
                return 2;
            default:
                return 0;
        }
    }
}
