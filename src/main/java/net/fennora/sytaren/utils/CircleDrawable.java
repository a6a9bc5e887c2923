package net.fennora.sytaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A contact photo drawn as a circle filling the smaller side of its bounds, centre-cropped, with
 * an optional ring of the given colour and width around it.
 */
public class CircleDrawable extends Drawable {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float borderWidth;

    /** A null bitmap throws, as the callers expect, so they show the initial instead. */
    public CircleDrawable(Bitmap bitmap, int borderColor, float borderWidth) {
        if (bitmap == null) throw new IllegalArgumentException("bitmap null");
        this.bitmap = bitmap;
        this.borderWidth = borderWidth;
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        float side = Math.min(bounds.width(), bounds.height());
        // Scales by the shorter bitmap side so the picture covers the circle. A 200×100 bitmap in
        // 50×50 bounds gives 0.5, drawn 100×50 with the sides cropped.
        float scale = side / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap on the bounds, so the longer side is cropped equally at both
        // ends.
        matrix.postTranslate(bounds.centerX() - bitmap.getWidth() * scale / 2f, bounds.centerY() - bitmap.getHeight() * scale / 2f);
        paint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
        if (borderWidth > 0) {
            // The stroke is centred on its path, so pulling the radius in by half the width keeps
            // the ring inside the bounds.
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius - borderWidth / 2f, borderPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }
}
