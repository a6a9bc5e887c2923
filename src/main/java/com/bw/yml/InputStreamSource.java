/*
 * Opens an input stream for a URI string, choosing the source by the scheme that
 * SourceScheme.ofUri reports. File URIs are cropped and opened from the file system behind a
 * buffer. Assets URIs are cropped and opened through the context's asset manager. Any other scheme
 * is read as a plain file path.
 */
package com.bw.yml;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class InputStreamSource {
    /**
     * Buffer size is 32 times YModem.mSize bytes. It is used by both file-backed streams.
     */
    private static final int BUFFER_SIZE = YModem.mSize * 32;

    InputStream getStream(Context context, String imageUri) throws IOException {
        switch (SourceScheme.ofUri(imageUri)) {
            case FILE:
                return getStreamFromFile(imageUri);
            case ASSETS:
                return getStreamFromAssets(context, imageUri);
            default:
                return getStreamFromOtherSource(imageUri);
        }
    }

    private InputStream getStreamFromFile(String imageUri) throws IOException {
        String filePath = SourceScheme.FILE.crop(imageUri);
        return new BufferedInputStream(new FileInputStream(filePath), BUFFER_SIZE);

    }

    private InputStream getStreamFromAssets(Context context, String imageUri) throws IOException {
        String filePath = SourceScheme.ASSETS.crop(imageUri);
        return context.getAssets().open(filePath);
    }

    /**
     * The URI is passed unchanged as the file path, so no scheme prefix is removed here.
     */
    private InputStream getStreamFromOtherSource(String imageUri) throws IOException {
        return new BufferedInputStream(new FileInputStream(imageUri), BUFFER_SIZE);
    }
}
