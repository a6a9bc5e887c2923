package com.pelsano.baselib.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the pictures that a picker (request 10001 camera, 10002 album, 10003 crop) returned to
 * the activity, copies each into a compressed JPEG (longest side at most 1280px) in the cache
 * folder "compress", and hands the files and their URIs to the listener.
 */
public class PictureSelectHelper {

    public static final int REQUEST_CAMERA = 10001;
    public static final int REQUEST_ALBUM = 10002;
    public static final int REQUEST_CROP = 10003;
    private static final int MAX_SIDE = 1280;

    private final Activity activity;

    /**
     * @param isCrop whether the picker was asked to crop; a cropped result is read like any other
     */
    public PictureSelectHelper(Activity activity, boolean isCrop) {
        this.activity = activity;
    }

    public interface PhotoSelectListener {
        void onFinish(List<File> outputFile, List<Uri> outputUri);
    }

    /**
     * Call from onActivityResult; a cancelled pick or an unknown request does nothing.
     */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data, PhotoSelectListener listener) {
        // A cancelled pick, a missing intent or no listener ends here without calling the
        // listener.
        if (resultCode != Activity.RESULT_OK || data == null || listener == null) return;
        // These request codes must be the ones used to start the picker, or the result is ignored.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_CROP) return;
        List<Uri> picked = new ArrayList<>();
        // A multi-select returns its items in ClipData and a single pick in getData; ClipData wins
        // when both are present, and items with no URI are skipped.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        List<File> files = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        // A picture that fails to decode or write is dropped, so files and uris stay the same
        // length and in the same order but may be shorter than the picked list. An empty result
        // still reaches the listener.
        for (Uri uri : picked) {
            File file = compress(uri);
            if (file != null) {
                files.add(file);
                uris.add(Uri.fromFile(file));
            }
        }
        listener.onFinish(files, uris);
    }

    /**
     * Deletes the compressed copies.
     */
    public void clearCompressFile() {
        File[] files = compressDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    private File compressDir() {
        File dir = new File(activity.getCacheDir(), "compress");
        if (!dir.exists()) //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        return dir;
    }

    private File compress(Uri uri) {
        try {
            // This first pass reads only the size, so the sample can be chosen before any pixels
            // are allocated. The stream is opened again for the real decode because this one is
            // used up.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE * 2) sample *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) return null;
            int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Sampling only gets within a factor of two, so scale exactly. E.g. 1500x1000 at scale
            // 0.8533 becomes 1280x853.
            if (longest > MAX_SIDE) {
                float scale = (float) MAX_SIDE / longest;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                // createScaledBitmap can return the same object when the size is unchanged, so
                // only a separate original is recycled.
                if (scaled != bitmap) bitmap.recycle();
                bitmap = scaled;
            }
            // A nanoTime name keeps pictures of one batch from overwriting each other.
            File out = new File(compressDir(), "IMG_" + System.nanoTime() + ".jpg");
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            }
            bitmap.recycle();
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
