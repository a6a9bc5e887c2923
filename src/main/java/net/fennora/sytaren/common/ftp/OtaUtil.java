/*
 * Helpers for OTA package integrity and display: MD5 hashing of a file, storing an expected MD5 as
 * a one-line file and reading it back, comparing a file against it, and formatting byte sizes as G
 * or M text. writeMd5 writes the bare hash and readMd5 returns the first line, so one reads back
 * what the other stored. verifyFileMd5 comes in a callback form that hashes on a new sub thread
 * and a blocking form that hashes on the caller's thread using MD5Utils.
 */
package net.fennora.sytaren.common.ftp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;

public class OtaUtil {

    private static final String TAG = "OtaUtil";

    private static final DecimalFormat SIZE_FORMAT = new DecimalFormat("0.00");

    /**
     * Above 1073741824 bytes shows gigabytes, above 10485.76 bytes shows megabytes, both to two
     * decimals; anything smaller shows "0.1M". E.g. 2147483648 gives "2.00G", exactly 1073741824
     * gives "1024.00M", 5000 gives "0.1M".
     */
    public static String formatFileSize(long size) {
        float mb;
        if (size > 1073741824L) {
            mb = (float) size / 1024f / 1024f / 1024f;
            return SIZE_FORMAT.format(mb) + "G";
        }

        if (size > 10485.76) {
            mb = (float) size / 1024f / 1024f;
            return SIZE_FORMAT.format(mb) + "M";
        }

        return "0.1M";
    }

    /**
     * 获取文件MD5值
     *
     * @param file 待获取md5值的文件
     * @return MD5
     */
    private static String getFileMd5(File file) {
        if (!file.exists())
            return "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Reads in 8 MiB blocks, so memory use stays fixed whatever the file size.
            int byteArrayInputStreamSize = 8 * (1024 * 1024);
            byte[] buffer = new byte[byteArrayInputStreamSize];
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                int len;
                while ((len = raf.read(buffer)) != -1)
                    messageDigest.update(buffer, 0, len);
            }

            // Signum 1 keeps the digest positive; toString(16) drops leading zero digits, so the
            // loop pads back to the 32 hex characters of an MD5.
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            StringBuilder md5 = new StringBuilder(bigInt.toString(16));
            while (md5.length() < 32)
                md5.insert(0, "0");

            return md5.toString();
        } catch (Exception e) {
            // Any failure yields "", which the callback form of verifyFileMd5 reports as a failed
            // check.
            L.e(TAG, e);
            return "";
        }
    }

    /**
     * Reads the MD5 string from the first line of the given file.
     *
     * @param file The MD5 file
     * @return the MD5 string
     */
    public static String readMd5(File file) {
        if (file == null || !file.exists())
            return "";

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // readLine returns null for an empty file, so callers may get null as well as "".
            return reader.readLine();
        } catch (Exception e) {
            L.e(TAG, e);
            return "";
        }
    }

    /**
     * 检测文件校验性
     *
     * @param file     待检测的文件
     * @param md5Value 对比的md5值
     */
    public static void verifyFileMd5(File file, String md5Value, VerifyMd5Callback verifyMd5Callback) {

        String msg;
        // Bad input also reports false through runOnMainThread, so every path delivers the result
        // the same way.
        if (md5Value == null || md5Value.length() <= 0) {
            msg = "checkFileMd5() md5 null";
        } else if (null == file || !file.exists()) {
            msg = "checkFileMd5() file not exists";
        } else {
            CBThreadPoolExecutor.runOnNewSubThread(() -> {
                final long calculateMd5StartTime = System.currentTimeMillis();
                final String fileMD5 = getFileMd5(file);
                if (fileMD5.length() <= 0) {
                    L.w(TAG, "checkFileMd5() fileMD5 null");
                    CBThreadPoolExecutor.runOnMainThread(() ->
                            verifyMd5Callback.onVerifyMd5Result(false));
                    return;
                }

                final long calculateMd5Time = System.currentTimeMillis() - calculateMd5StartTime;
                L.d(TAG, "verifyFileMd5() cost: " + calculateMd5Time);
                CBThreadPoolExecutor.runOnMainThread(() ->
                        verifyMd5Callback.onVerifyMd5Result(fileMD5.equalsIgnoreCase(md5Value)));
            });
            return;
        }

        L.w(TAG, msg);
        CBThreadPoolExecutor.runOnMainThread(() ->
                verifyMd5Callback.onVerifyMd5Result(false));
    }

    /**
     * 检测文件校验性
     *
     * @param file     待检测的文件
     * @param md5Value 对比的md5值
     */
    static boolean verifyFileMd5(File file, String md5Value) {

        String msg;
        if (md5Value == null || md5Value.length() <= 0) {
            msg = "checkFileMd5() md5 null";
        } else if (null == file || !file.exists()) {
            msg = "checkFileMd5() file not exists";
        } else {
            final long calculateMd5StartTime = System.currentTimeMillis();
            // Runs on the caller's thread, so the caller blocks for the whole file read.
            final String fileMD5 = MD5Utils.getFileMD5(file);
            if (fileMD5.length() <= 0) {
                msg = "checkFileMd5() fileMD5 null";
            } else {
                final long calculateMd5Time = System.currentTimeMillis() - calculateMd5StartTime;
                L.d(TAG, "verifyFileMd5() cost: " + calculateMd5Time);
                return fileMD5.equalsIgnoreCase(md5Value);
            }
        }

        L.w(TAG, msg);
        return false;
    }

    /**
     * 写入文件MD5值
     *
     * @param file 待写入MD5值的文件
     * @param md5  MD5
     */
    public static void writeMd5(File file, String md5) {
        if (null == file) {
            L.d(TAG, "writeMD5 return because file null");
            return;
        }

        if (null == md5 || md5.length() <= 0) {
            L.d(TAG, "writeMD5 return because md5 null");
            return;
        }

        // append false overwrites any earlier hash; no newline is written, and readMd5's readLine
        // still returns the whole value.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, false))) {
            writer.append(md5);
            L.d(TAG, "writeMd5() md5 " + md5 + " to file " + file.getAbsolutePath());
        } catch (IOException e) {
            L.e(TAG, e);
        }
    }
}
