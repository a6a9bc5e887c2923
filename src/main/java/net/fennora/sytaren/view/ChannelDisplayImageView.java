/*
 * Draws the image's bitmap stretched to the canvas and clipped to a rounded rectangle, with the
 * radius taken from the channelRoundCorner attribute. When a drawable is set, the view's height
 * comes from its width and a ratio set through setPWithAndHeight.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.utils.L;

public class ChannelDisplayImageView extends AppCompatImageView {
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float roundCorner;
    private int ratioWidth, ratioHeight;

    public ChannelDisplayImageView(Context context) {
        this(context, null);
    }

    public ChannelDisplayImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelDisplayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ChannelDisplayImageView, defStyle, defStyle);
        // The fallback value is defStyle, which is 0 from the shorter constructors, so without the
        // attribute the corners are square.
        roundCorner = t.getDimension(R.styleable.ChannelDisplayImageView_channelRoundCorner, defStyle);
        t.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Only a drawable with both sizes zero is skipped; one zero dimension still draws.
        if (drawable.getIntrinsicHeight() == 0 && drawable.getIntrinsicWidth() == 0) {
            return;     // nothing to draw (empty bounds)
        }
        // The count is recorded so restoreToCount undoes both the save and the padding clip in one
        // step.
        int save = canvas.getSaveCount();
        canvas.save();
        if (getCropToPadding()) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
                    scrollX + getRight() - getLeft() - getPaddingRight(),
                    scrollY + getBottom() - getTop() - getPaddingBottom());
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
            // Scales to exactly the canvas width and height without filtering, so the aspect ratio
            // is not kept.
            Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap, canvas.getWidth(), canvas.getHeight(), false);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // The rect uses the view's own coordinates, starting at 0,0, so it lines up wherever
            // the view sits in its parent.
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundCorner, roundCorner, paint);
            // createScaledBitmap can return the drawable's own bitmap when no scaling is needed,
            // so only a newly made copy is recycled.
            if (sourceBitmap != bitmap) {
                bitmap.recycle();
                L.e("Bitmap", "ChannelDisplayImageView onDraw recycle " + bitmap);
            }
        }
        canvas.restoreToCount(save);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // A 16:9 ratio gives 1.777…, so a width of 320 yields a height of 180.
            float percent = 1.0f * ratioWidth / ratioHeight;
            int height = (int) (width / percent);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    /**
     * Set these before layout; onMeasure reads them only when a drawable is present.
     */
    public void setPWithAndHeight(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
    }

}
