// Stand-in for uCrop (fork, com.yalantis.ucrop): shows the image under a crop frame of the target
// aspect ratio; the image is moved with one finger and zoomed with two, and always covers the
// frame. cropAndSaveImage writes the framed part to the output Uri.
package com.yalantis.ucrop.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.InputStream;
import java.io.OutputStream;

public class GestureCropImageView extends AppCompatImageView {
    private static final int MAX_SIZE = 2048;

    private final Matrix imageMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private Uri outputUri;
    private float targetAspectRatio;
    private boolean rotateEnabled = true, scaleEnabled = true;
    private Runnable cropRectListener;

    public GestureCropImageView(Context context) { this(context, null); }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (!scaleEnabled) return false;
                // This stub puts no upper limit on zoom, unlike uCrop, which stops scaling at its
                // maximum scale.
                imageMatrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                keepCovered();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                imageMatrix.postTranslate(-dx, -dy);
                keepCovered();
                return true;
            }
        });
    }

    /**
     * Only stored in this stub, where no rotation gesture is handled. uCrop turns the image with
     * two fingers while rotation is enabled.
     */
    public void setRotateEnabled(boolean enabled) { rotateEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public boolean isRotateEnabled() { return rotateEnabled; }

    /** Width / height of the crop frame; 0 or less uses the image's own ratio. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = Float.isNaN(ratio) || Float.isInfinite(ratio) ? 0 : ratio;
        updateCropRect();
    }

    public float getTargetAspectRatio() { return targetAspectRatio; }

    /** The crop frame, in this view's coordinates. */
    public RectF getCropRect() { return new RectF(cropRect); }

    void setCropRectListener(Runnable listener) { cropRectListener = listener; }

    /** Loads the image from inputUri (decoded at most 2048 px a side); the crop goes to outputUri. */
    public void setImageUri(Uri inputUri, Uri outputUri, boolean isLoaderBitmap) {
        this.outputUri = outputUri;
        new Thread(() -> {
            Bitmap decoded = decode(getContext().getContentResolver(), inputUri);
            main.post(() -> setImageBitmap(decoded));
        }, "ucrop-decode").start();
    }

    /**
     * This stub does not apply the image's EXIF orientation, unlike uCrop, which rotates the
     * decoded bitmap by it.
     */
    static Bitmap decode(ContentResolver resolver, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) { BitmapFactory.decodeStream(in, null, bounds); }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            while (bounds.outWidth / opts.inSampleSize > MAX_SIZE || bounds.outHeight / opts.inSampleSize > MAX_SIZE) opts.inSampleSize *= 2;
            try (InputStream in = resolver.openInputStream(uri)) { return BitmapFactory.decodeStream(in, null, opts); }
        } catch (Exception e) {
            return null;
        }
    }

    public void setOutputUri(Uri uri) { outputUri = uri; }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCropRect();
    }

    private void updateCropRect() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float ratio = targetAspectRatio > 0 ? targetAspectRatio
                : bitmap != null ? (float) bitmap.getWidth() / bitmap.getHeight() : w / h;
        float cw = w, ch = w / ratio;
        if (ch > h) { ch = h; cw = h * ratio; }
        float left = getPaddingLeft() + (w - cw) / 2, top = getPaddingTop() + (h - ch) / 2;
        cropRect.set(left, top, left + cw, top + ch);
        fitImage();
        if (cropRectListener != null) cropRectListener.run();
    }

    /** Scales the image to just cover the crop frame, centred on it. */
    private void fitImage() {
        if (bitmap == null || cropRect.isEmpty()) return;
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2, cropRect.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(imageMatrix);
    }

    /** Keeps the image at least as large as the frame and over all of it. */
    private void keepCovered() {
        if (bitmap == null) return;
        RectF img = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(img);
        float grow = Math.max(cropRect.width() / img.width(), cropRect.height() / img.height());
        if (grow > 1f) {
            imageMatrix.postScale(grow, grow, cropRect.centerX(), cropRect.centerY());
            img.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(img);
        }
        float dx = 0, dy = 0;
        if (img.left > cropRect.left) dx = cropRect.left - img.left;
        else if (img.right < cropRect.right) dx = cropRect.right - img.right;
        if (img.top > cropRect.top) dy = cropRect.top - img.top;
        else if (img.bottom < cropRect.bottom) dy = cropRect.bottom - img.bottom;
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Crops the framed part of the image and writes it to the output Uri, off the main thread. */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        if (bitmap == null || outputUri == null) {
            callback.onCropFailure(new IllegalStateException(bitmap == null ? "no image loaded" : "no output uri"));
            return;
        }
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF src = new RectF(cropRect);
        inverse.mapRect(src);
        int x = Math.max(0, Math.round(src.left)), y = Math.max(0, Math.round(src.top));
        int w = Math.min(bitmap.getWidth() - x, Math.round(src.width())), h = Math.min(bitmap.getHeight() - y, Math.round(src.height()));
        final Bitmap source = bitmap;
        final Uri out = outputUri;
        new Thread(() -> {
            try {
                if (w <= 0 || h <= 0) throw new IllegalStateException("empty crop area");
                Bitmap cropped = Bitmap.createBitmap(source, x, y, w, h);
                try (OutputStream os = getContext().getContentResolver().openOutputStream(out)) {
                    if (os == null || !cropped.compress(format, quality, os)) throw new java.io.IOException("cannot write " + out);
                }
                main.post(() -> callback.onBitmapCropped(out, x, y, w, h));
            } catch (Exception e) {
                main.post(() -> callback.onCropFailure(e));
            }
        }, "ucrop-save").start();
    }
}
