package com.example.mylibrary.base.base.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves what a view shows as a JPEG in the gallery (Pictures/Screenshots). A video's frame is
 * drawn by a TextureView, which a plain draw leaves empty, so its current frame is laid over it.
 */
public final class ScreenshotUtils {

    private static final String TAG = "ScreenshotUtils";

    private ScreenshotUtils() {
    }

    /** The saved image's Uri, or null when the view has no size yet or saving fails. */
    public static Uri captureAndSave(View view, Context context, String fileName) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        drawTextureViews(view, view, canvas);
        try {
            return save(context.getApplicationContext(), bitmap, fileName + ".jpg");
        } catch (Exception e) {
            Log.e(TAG, "保存截图失败", e);
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    private static void drawTextureViews(View root, View view, Canvas canvas) {
        if (view instanceof TextureView && view.isShown()) {
            Bitmap frame = ((TextureView) view).getBitmap();
            if (frame != null) {
                int[] rootPos = new int[2];
                int[] pos = new int[2];
                root.getLocationInWindow(rootPos);
                view.getLocationInWindow(pos);
                canvas.drawBitmap(frame, pos[0] - rootPos[0], pos[1] - rootPos[1], null);
                frame.recycle();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                drawTextureViews(root, group.getChildAt(i), canvas);
            }
        }
    }

    private static Uri save(Context context, Bitmap bitmap, String displayName) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Screenshots");
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    resolver.delete(uri, null, null);
                    return null;
                }
            }
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            return uri;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Screenshots");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, displayName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return null;
            }
        }
        Uri uri = Uri.fromFile(file);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return uri;
    }
}
