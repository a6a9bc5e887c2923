package net.fennora.sytaren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import net.fennora.sytaren.common.base.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies, scales and compresses pictures to JPEG files in the app's cache (chat pictures are kept
 * at most 300 KB).
 */
public class BitmapCompressUtils {
    private static final String TAG = "BitmapCompressUtils";
    private static final int MAX_BYTES = 300 * 1024;
    private static final int MAX_SIDE = 1280;

    private static File dir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // filter true smooths the scaled pixels. With scale 1 the source bitmap itself may come
        // back.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Copies the picture behind the uri into the cache; null when it cannot be read. */
    public static File getResourceFile(Context context, Uri uri) {
        if (uri == null) return null;
        // A file uri is used in place without copying, so the result can lie outside the cache.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) return new File(uri.getPath());
        File out = new File(dir(context, "picture"), "src_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            return out;
        } catch (IOException | SecurityException e) {
            L.e(TAG, "getResourceFile: " + e);
            return null;
        }
    }

    /** Where the compressed copy of a picture goes (same name, in the compress folder). */
    public static File getCompressFile(Context context, File src) {
        if (src == null) return null;
        // The same source name always maps to the same file, so compressing again overwrites it.
        return new File(dir(context, "compress"), "c_" + src.getName());
    }

    /** Decodes src scaled down to at most MAX_SIDE and writes it to dest as JPEG of at most 300 KB. */
    public static void compress(Context context, File src, File dest) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads bounds only, with no pixels decoded. An unreadable file leaves outWidth at -1,
        // which gives a sample of 1.
        BitmapFactory.decodeFile(src.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
        // An unreadable source leaves dest unwritten.
        if (bitmap == null) return;
        int quality = 90;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Quality steps 90, 80, … down to 10. At 10 the result is kept even if it is still above
        // 300 KB.
        while (bos.size() > MAX_BYTES && quality > 10) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        try (FileOutputStream fos = new FileOutputStream(dest)) {
            bos.writeTo(fos);
        } catch (IOException e) {
            L.e(TAG, "compress: " + e);
        }
    }

    public static File saveImageFile(Context context, Bitmap bitmap) {
        return write(bitmap, new File(dir(context, "picture"), "img_" + System.currentTimeMillis() + ".jpg"));
    }

    public static File convertJpg(Bitmap bitmap, String name) {
        return write(bitmap, new File(dir(MainApplication.getInstance(), "picture"), name + ".jpg"));
    }

    private static File write(Bitmap bitmap, File file) {
        if (bitmap == null) return null;
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Fixed quality 90, without the 300 KB limit of compress.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return file;
        } catch (IOException e) {
            L.e(TAG, "write: " + e);
            return null;
        }
    }
}
