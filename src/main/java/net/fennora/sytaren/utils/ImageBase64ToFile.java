/*
 * Helpers for base64 image strings, including data-URI prefixes, and for writing bytes to a file.
 */
package net.fennora.sytaren.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageBase64ToFile {
    /**
     * For data URIs, only the text after the first comma is decoded, so
     * "data:image/png;base64,AAAA" decodes "AAAA".
     */
    public static byte[] decode(String base64, int flags) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        } else {
            if (base64.startsWith("data:")) {
                base64 = base64.split(",")[1];
            }

            return Base64.decode(base64, flags);
        }
    }

    /**
     * Returns the text between the first '/' and the first ';', for example "png" from
     * "data:image/png;base64,..."; returns null for non-image strings.
     */
    public static String getImageFormat(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        } else {
            if (base64.startsWith("data:image/")) {
                int start1 = base64.indexOf('/') + 1;
                int start2 = base64.indexOf(';');
                return base64.substring(start1, start2);
            } else {
                return null;
            }
        }
    }

    public static void saveFile(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(bytes);
            out.flush();
        }
    }
}
