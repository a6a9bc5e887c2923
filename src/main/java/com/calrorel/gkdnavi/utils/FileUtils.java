package com.calrorel.gkdnavi.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.FileDomain;

import java.io.File;

public class FileUtils {

    /**
     * Tells the media store about a new or changed file, so the gallery shows it.
     */
    public static void scanFile(Context context, File file, MediaScannerConnection.OnScanCompletedListener listener) {
        // Null input is ignored, and the listener is then never called.
        if (context == null || file == null) {
            return;
        }
        // With a null MIME type the scanner goes by the file's extension.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, listener);
    }

    /**
     * The local copy of a camera file: its name in the download folder.
     */
    public static File getDownloadFile(String name) {
        return new File(BsdzApplication.getInstance().getDownloadPath(), name);
    }

    /**
     * Whether the camera file was downloaded already: its name, or for a ".ts" recording the
     * ".mp4" it is converted to, is in the download folder.
     */
    public static boolean isDownloaded(FileDomain domain) {
        if (domain == null) {
            return false;
        }
        String name = domain.name;
        if (TextUtils.isEmpty(name)) {
            String path = domain.fpath;
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // Takes what follows the last '/' or '\': "DCIM\a.TS" gives "a.TS". With no separator
            // the whole path is used (-1 + 1 = 0).
            name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
        }
        if (getDownloadFile(name).exists()) {
            return true;
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 skips names like ".ts" that have nothing before the dot. "a.TS" is also found as
        // "a.mp4".
        return dot > 0 && name.substring(dot).equalsIgnoreCase(".ts")
                && getDownloadFile(name.substring(0, dot) + ".mp4").exists();
    }
}
