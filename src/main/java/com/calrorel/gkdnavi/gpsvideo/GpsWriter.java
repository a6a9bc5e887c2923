package com.calrorel.gkdnavi.gpsvideo;

import android.text.TextUtils;

import com.calrorel.gkdnavi.utils.IOUtils;
import com.calrorel.gkdnavi.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Puts a GPS track back at the end of a video in the cameras' form: the raw block, then "@@@@"
 * and the block's length (4 bytes, big-endian), so the player finds it as in a camera file.
 */
public class GpsWriter {

    public static final String TAG = "@@@@";

    /**
     * The block comes from gpsFilePath (as GpsDownloadTask saved it, ending in "&&&&"+length), or
     * when there is none from the end of inputPath.
     */
    public boolean writeGps2mp4(String outputPath, String inputPath, String gpsFilePath) {
        byte[] block = null;
        try {
            if (!TextUtils.isEmpty(gpsFilePath) && new File(gpsFilePath).exists()) {
                // A downloaded block ends in "&&&&". A video's own block ends in TAG.
                block = readBlock(gpsFilePath, "&&&&");
            }
            if (block == null && !TextUtils.isEmpty(inputPath) && new File(inputPath).exists()) {
                block = readBlock(inputPath, TAG);
            }
            if (block == null || TextUtils.isEmpty(outputPath)) {
                return false;
            }
            // Opens in append mode, so the block goes after the existing content of outputPath.
            FileOutputStream out = new FileOutputStream(outputPath, true);
            try {
                out.write(block);
                out.write(TAG.getBytes("US-ASCII"));
                // Big-endian length: 300 is written as 00 00 01 2C.
                out.write(new byte[]{(byte) (block.length >>> 24), (byte) (block.length >>> 16), (byte) (block.length >>> 8), (byte) block.length});
            } finally {
                IOUtils.close(out);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("writeGps2mp4 " + e);
            return false;
        }
    }

    /**
     * The block before an 8-byte trailer (tag + length) at the end of the file, or null.
     */
    public static byte[] readBlock(String path, String tag) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long total = file.length();
            // A file shorter than the 8-byte trailer cannot hold one.
            if (total < 8) {
                return null;
            }
            byte[] trailer = new byte[8];
            file.seek(total - 8);
            file.readFully(trailer);
            if (!tag.equals(new String(trailer, 0, 4, "US-ASCII"))) {
                return null;
            }
            int length = ((trailer[4] & 0xff) << 24) | ((trailer[5] & 0xff) << 16) | ((trailer[6] & 0xff) << 8) | (trailer[7] & 0xff);
            // Rejects a length of 0, a negative length (top bit set), or one longer than the file
            // minus the trailer. A 1000-byte file allows at most 992.
            if (length <= 0 || length > total - 8) {
                return null;
            }
            byte[] block = new byte[length];
            file.seek(total - 8 - length);
            file.readFully(block);
            return block;
        }
    }
}
