/*
 * Draws an ImageView's drawable through a mask supplied by subclasses via getBitmap. onDraw
 * renders the drawable into an offscreen ARGB_8888 bitmap the size of the view, draws the mask
 * over it with DST_IN, and caches the result behind a weak reference. invalidate drops the cache
 * and recycles the mask, so the next draw rebuilds both. In the layout editor, plain ImageView
 * drawing is used.
 */
package app.widget;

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

public abstract class MaskedImageView extends ImageView {
    public Bitmap maskBitmap;
    /**
     * DST_IN keeps the drawable's pixels scaled by the mask's alpha: a mask pixel with alpha 0
     * erases that pixel, and one with alpha 255 leaves it unchanged.
     */
    public static final Xfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * The collector may reclaim the cached bitmap at any time, and onDraw then rebuilds it.
     */
    public WeakReference<Bitmap> cacheRef;
    public Paint paint;

    public MaskedImageView(Context context) {
        super(context);
        initPaint(context);
    }

    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public MaskedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public final void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    @Override
    public void invalidate() {
        cacheRef = null;
        if (maskBitmap != null)
            maskBitmap.recycle();
        super.invalidate();
    }

    public abstract Bitmap getBitmap();

    @Override
    public void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            try {
                Bitmap cache = cacheRef != null ? cacheRef.get() : null;

                if (cache == null || cache.isRecycled()) {
                    Drawable drawable = getDrawable();
                    if (drawable != null) {
                        cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas cacheCanvas = new Canvas(cache);
                        drawable.setBounds(0, 0, getWidth(), getHeight());
                        drawable.draw(cacheCanvas);

                        // After invalidate recycles the mask, this asks the subclass for a fresh
                        // one. It is drawn at 0,0 without scaling, so pixels outside the mask's
                        // bounds stay as drawn.
                        if (maskBitmap == null || maskBitmap.isRecycled())
                            maskBitmap = getBitmap();

                        paint.reset();
                        paint.setFilterBitmap(false);
                        paint.setXfermode(maskMode);
                        cacheCanvas.drawBitmap(maskBitmap, 0, 0, paint);
                        cacheRef = new WeakReference<>(cache);
                    }
                }

                // With no drawable and no usable cache, nothing is drawn, and finally still
                // restores the layer.
                if (cache == null)
                    return;

                paint.setXfermode(null);
                canvas.drawBitmap(cache, 0, 0, paint);
            } catch (Exception e) {
                // Any exception while building or drawing skips this frame and requests a garbage
                // collection.
                System.gc();
            } finally {
                canvas.restoreToCount(sc);
            }
        } else {
            super.onDraw(canvas);
        }
    }

}
