/*
 * Image view that draws its drawable clipped to a rounded rectangle, with a corner radius
 * converted from 5 dp. onDraw turns the drawable into a bitmap and wraps it in a clamped
 * BitmapShader scaled to cover the view. It then paints a round rect of the view's size with that
 * shader, in place of the default image drawing.
 */
package com.galrevan.ite.mine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.city.DensityHelper;

public class RoundImageView extends AppCompatImageView {

    public int radius = DensityHelper.dpToPx(5.0f);
    public Paint paint;
    public BitmapShader shader;
    public Matrix matrix = new Matrix();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        Drawable drawable = getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables without an intrinsic size, such as plain colors, are rendered at the
            // view's size; if that size is also zero there is nothing to draw.
            int w = drawable.getIntrinsicWidth() <= 0? getWidth():drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight() <= 0? getHeight():drawable.getIntrinsicHeight();
            if (w <= 0 || h <= 0) {
                return;
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas1);
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            // The larger ratio makes the bitmap cover the view, like center-crop but anchored
            // top-left: a 100x50 bitmap in a 200x200 view gets max(2, 4) = 4, giving 400x200 with
            // the right side cropped.
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }
}
