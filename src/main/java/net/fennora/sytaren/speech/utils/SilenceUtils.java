/*
 * Loads the first 3072 bytes of an asset into a new array, and returns null if the asset cannot be
 * opened or is shorter than that.
 */
package net.fennora.sytaren.speech.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

import net.fennora.sytaren.utils.L;

public class SilenceUtils {
    private static final String TAG = "SilenceUtils";

    private static final int READ_BYTES_SIZE = 3072;
    private static final int READ_CHUNK_SIZE = 8192;      // 8K

    public static byte[] getWavByte(Context context, String path) {
        byte[] buffer;
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(path);
            InputStream inputStream = afd.createInputStream();
            buffer = new byte[READ_BYTES_SIZE];
            int pos = 0;
            int readBytes = 0;
            // read may return fewer bytes than asked, so the loop runs until the buffer is full.
            // Because 3072 is below 8192, each request is just the remaining count, for example
            // 1024 and then 2048.
            while (pos < READ_BYTES_SIZE) {
                readBytes = inputStream.read(buffer, pos, Math.min(READ_BYTES_SIZE - pos, READ_CHUNK_SIZE));
                // Reaching the end of the stream before 3072 bytes throws, so a short asset yields
                // null rather than a partly filled buffer.
                if (readBytes <= 0) {
                    throw new IOException("Unable to read socket! readed=" + readBytes);
                }
                pos += readBytes;
            }
            inputStream.close();
            afd.close();
        } catch (Throwable ex) {
            L.e(TAG, ex);
            return null;
        }
        return buffer;
    }

}
