/*
 * Converts between Base64 text and Bitmaps. Decoding accepts either bare Base64 or a data URI.
 * Encoding scales the image, then re-compresses it as JPEG until it fits a byte limit, and
 * Base64-encodes the result.
 */
package net.fennora.sytaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;

public class Base64ImageUtils {

    private static final String TAG = "Base64ImageUtils";

    /**
     * 将base64编码转为Bitmap
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            // Everything up to and including the first comma is dropped, so a data URI header like
            // the one below leaves only its payload.
            if (base64 != null && !base64.isEmpty() && base64.contains(",")) {
                //data:image/jpg;base64,sadkjaskdjklasjdklajdlas
                base64 = base64.substring(base64.indexOf(",") + 1);
            }
            // Malformed Base64 throws IllegalArgumentException, which is caught below, so callers
            // get null instead. Bytes that are not a decodable image also give null from
            // BitmapFactory.
            byte[] decode = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return null;
    }

    public static String convertBitmapToBase64(
            @NonNull Bitmap bitmap,
            int base64Flag,
            int maxSize,
            int desWidth,
            int desHeight
    ) {
        // Scales to exactly desWidth by desHeight, so the aspect ratio is kept only if the caller
        // passes matching sizes.
        bitmap = Bitmap.createScaledBitmap(
                bitmap,
                desWidth,
                desHeight,
                true
        );

        L.d(TAG, "convertBitmapToBase64: " + bitmap.getWidth() + " x " + bitmap.getHeight());
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 100;
        long start = SystemClock.uptimeMillis();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        int limit = maxSize;
        if (limit <= 0) {
            // 默认最大300kb
            limit = 300 * 1024;
        }
        // Each pass lowers JPEG quality by 5 and re-encodes. With the default limit of 307200
        // bytes, a 400 KB result at quality 100 is retried at 95, then 90, and so on until one
        // fits.
        while (outputStream.toByteArray().length > limit) {
            outputStream.reset();//清空outputStream
            quality = quality - 5;//这里压缩5%，可根据实际情况设置
            if (quality <= 0) {
                break;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            L.d(TAG, "bitmap compress again");
        }
        L.d(TAG, "compressAppropriate: " + quality + ", cost: " + (SystemClock.uptimeMillis() - start));
        L.d(TAG, "maxSize: " + maxSize + ", byteArray.length: " + outputStream.toByteArray().length);
        return Base64.encodeToString(outputStream.toByteArray(), base64Flag);
    }
}
