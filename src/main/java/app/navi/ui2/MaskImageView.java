/*
 * An ImageView that draws its drawable through a mask supplied by subclasses via getBitmap. onDraw
 * renders the drawable into a bitmap the size of the view, then applies the mask with DST_IN,
 * which keeps the drawable scaled by the mask's alpha. It caches the result through a weak
 * reference and draws it inside a saved layer. invalidate drops the cache and recycles the mask,
 * so both are rebuilt on the next draw.
 */
package app.navi.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class MaskImageView extends ImageView {
    /**
     * The reference is weak so the composed bitmap can be freed when memory is short; onDraw
     * rebuilds it when get returns null.
     */
    public WeakReference<Bitmap> cachedBitmap;
    public static final Xfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public Paint paint;
    public Bitmap maskBitmap;
    public MaskImageView(Context context) {
        super(context);
        initPaint(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public final void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The mask is drawn at 0,0 with no scaling, so it should match the view's size.
     */
    public abstract Bitmap getBitmap();

    @Override
    public void invalidate() {
        cachedBitmap = null;
        if (maskBitmap != null) {
            // The field keeps the recycled mask; onDraw sees isRecycled and calls getBitmap again.
            maskBitmap.recycle();
        }
        super.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            // Drawing goes to an offscreen layer the size of the view, which finally restores even
            // on early return or an exception.
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            try {
                Bitmap bitmap = null;
                if (cachedBitmap != null) {
                    bitmap = cachedBitmap.get();
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    Drawable drawable = getDrawable();
                    if (drawable != null) {
                        // createBitmap throws IllegalArgumentException when width or height is 0,
                        // for example before layout; the catch below absorbs it.
                        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas localCanvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, getWidth(), getHeight());
                        drawable.draw(localCanvas);

                        if (maskBitmap == null || maskBitmap.isRecycled()) {
                            maskBitmap = getBitmap();
                        }
                        // reset clears the xfermode left over from the previous draw before the
                        // mask mode is set.
                        paint.reset();
                        paint.setFilterBitmap(false);
                        paint.setXfermode(maskMode);
                        localCanvas.drawBitmap(maskBitmap, 0, 0, paint);
                        cachedBitmap = new WeakReference<>(bitmap);
                    }
                }
                // With no cached bitmap and no drawable, nothing is drawn.
                if (bitmap == null) {
                    return;
                }

                paint.setXfermode(null);
                canvas.drawBitmap(bitmap, 0, 0, paint);
            } catch (Exception ex) {
                // Any Exception is swallowed after a garbage collection request, so that frame
                // draws nothing.
                System.gc();
            } finally {
                canvas.restoreToCount(saved);
            }
        } else {
            // In the layout editor the plain ImageView drawing is used.
            super.onDraw(canvas);
        }
    }
}
