package com.brinonex.utillibrary.util;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Between files and content URIs.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * The file behind a URI (UtilCode resolves content URIs, copying into the cache one that has
     * no path). null when the URI is null or cannot be read.
     */
    public static File uri2File(Uri uri) {
        // A null URI is answered here without calling UtilCode.
        return uri == null ? null : com.blankj.utilcode.util.UriUtils.uri2File(uri);
    }

    /**
     * A content URI for the file through the app's provider "<package>.fileProvider".
     */
    public static Uri file2Uri(File file) {
        // This must match the provider authority in the manifest. FileProvider throws
        // IllegalArgumentException for a file outside its configured paths.
        String authority = Utils.getApp().getPackageName() + ".fileProvider";
        return FileProvider.getUriForFile(Utils.getApp(), authority, file);
    }
}
