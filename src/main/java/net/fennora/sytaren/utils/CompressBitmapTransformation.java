/*
 * A Glide bitmap transformation that re-encodes the image as JPEG at falling quality until it fits
 * within maxBytes, then decodes that JPEG into the returned bitmap. The byte limit is part of the
 * disk cache key, so results for different limits are cached separately.
 */
package net.fennora.sytaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CompressBitmapTransformation extends BitmapTransformation {

    /**
     * Hashed together with maxBytes in updateDiskCacheKey; changing this string changes every
     * cache key.
     */
    private final byte[] cacheKeyBytes = "com.bumptech.glide.load.resource.bitmap.CompressBitmapTransformation".getBytes(CHARSET);
    private int maxBytes;

    public CompressBitmapTransformation(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
        messageDigest.update(ByteBuffer.allocate(4).putInt(maxBytes).array());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        Bitmap bitmap = null;
        try {
            baos = new ByteArrayOutputStream();
            toTransform.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int total = baos.toByteArray().length;
            int options = 90;
            // Quality steps through 100, 90, 80 … 10. For example, with maxBytes 50000 and sizes
            // 120000, 80000 and 45000, the loop stops at quality 80. If even quality 10 is too
            // large, that last encoding is still used.
            while (total > maxBytes && options > 0) {
                baos.reset();
                toTransform.compress(Bitmap.CompressFormat.JPEG, options, baos);
                total = baos.toByteArray().length;
                options -= 10;
            }
            bais = new ByteArrayInputStream(baos.toByteArray());
            bitmap = BitmapFactory.decodeStream(bais);
        } catch (Exception e) {
            L.e("CompressBitmapTransformation", e.getMessage());
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when encoding or decoding threw.
        return bitmap;
    }
}
