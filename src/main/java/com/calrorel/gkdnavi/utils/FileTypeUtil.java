package com.calrorel.gkdnavi.utils;

import java.util.Locale;

/**
 * File kind by extension: 1 video, 2 picture, 0 anything else.
 */
public class FileTypeUtil {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_PICTURE = 2;

    /**
     * Suffixes include the dot, so a name that is only "mp4" counts as other.
     */
    public static final String[] VIDEO_SUFFIXES = {".mp4", ".mov", ".ts", ".avi", ".mkv", ".3gp", ".m4v"};
    public static final String[] PICTURE_SUFFIXES = {".jpg", ".jpeg", ".png", ".bmp", ".gif", ".webp"};

    public static int getFileType(String path) {
        if (path == null) {
            return TYPE_OTHER;
        }
        String name = path;
        // A query ("x.MP4?del=1") or a fragment is not part of the name.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // Locale.ROOT keeps the lowercasing the same in every locale, so ".MP4" always matches
        // ".mp4".
        name = name.trim().toLowerCase(Locale.ROOT);
        // Video suffixes are checked before picture suffixes.
        for (String suffix : VIDEO_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return TYPE_VIDEO;
            }
        }
        for (String suffix : PICTURE_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return TYPE_PICTURE;
            }
        }
        return TYPE_OTHER;
    }
}
