package com.calrorel.gkdnavi.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // An IOException on close is logged and swallowed here, never passed up to the caller.
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
