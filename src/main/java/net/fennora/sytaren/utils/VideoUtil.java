package net.fennora.sytaren.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The demo videos that the CRCP03 demo screen plays in turn. */
public class VideoUtil {
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mkv", ".webm"};

    private VideoUtil() {
    }

    /**
     * The videos in the app's "CRCP03" folder on external storage (where the demo videos are
     * put), by file name; empty when there are none.
     */
    public static List<String> getCRCP03VideoPathList(Context context) {
        List<String> paths = new ArrayList<>();
        File dir = context.getExternalFilesDir("CRCP03");
        // No external storage or no folder leaves files null, and the list is then empty.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return paths;
        }
        // Files sort by path, character by character, e.g. "10.mp4" comes before "9.mp4".
        Arrays.sort(files);
        for (File file : files) {
            // Lower-cased with ROOT, so ".MP4" matches too and the device language cannot change
            // the letters.
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String suffix : VIDEO_SUFFIXES) {
                if (file.isFile() && name.endsWith(suffix)) {
                    paths.add(file.getAbsolutePath());
                    break;
                }
            }
        }
        return paths;
    }
}
