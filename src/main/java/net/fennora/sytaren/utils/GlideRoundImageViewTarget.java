/*
 * An ImageView target for Glide that rounds the delivered bitmap to the view's measured size
 * before showing it. It falls back to a placeholder drawable or resource id when the load starts,
 * when it fails, or when there is no URL. Each bitmap is wrapped in a RoundSizeReadyCallback and
 * handed to getSize, so rounding runs only once Glide knows the view's dimensions. As a
 * Transition.ViewAdapter, the target lets a Glide transition read and replace the view's current
 * drawable.
 */
package net.fennora.sytaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideRoundImageViewTarget extends ViewTarget<ImageView, Bitmap> implements Transition.ViewAdapter {

    /**
     * The corner radius is in pixels. At 0 or below, the bitmap is shown scaled neither nor
     * rounded.
     */
    private int radius = 0;
    private Drawable placeholderDrawable;
    private int placeholderResId;
    /**
     * This paint is static, so all instances share it. Its shader is replaced on each rounding
     * pass.
     */
    private static final Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * For a null or empty URL, the placeholder is converted to a bitmap and sent through the same
     * size-and-round path. The method then returns false so the caller can skip the Glide request.
     * Any other URL returns true and triggers nothing here.
     */
    public boolean isUrlLegal(String url) {
        if (TextUtils.isEmpty(url)) {
            if (placeholderDrawable != null) {
                getSize(new RoundSizeReadyCallback(ImageUtils.drawableToBitmap(placeholderDrawable)));
            } else {
                getSize(new RoundSizeReadyCallback(BitmapFactory.decodeResource(getView().getResources(), placeholderResId)));
            }
            return false;
        }
        return true;
    }

    public GlideRoundImageViewTarget(ImageView view) {
        super(view);
    }

    public GlideRoundImageViewTarget(ImageView view, int radius, int placeholderResId) {
        super(view);
        this.radius = radius;
        this.placeholderResId = placeholderResId;
    }

    public GlideRoundImageViewTarget(ImageView view, int radius, Drawable placeholderDrawable) {
        super(view);
        this.radius = radius;
        this.placeholderDrawable = placeholderDrawable;
    }

    @Override
    public Drawable getCurrentDrawable() {
        return view.getDrawable();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
    }

    /**
     * A placeholder drawable takes precedence over the resource id. When neither is set, this
     * method shows nothing.
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (placeholderDrawable != null) {
            view.setImageDrawable(placeholderDrawable);
            return;
        }
        if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
            return;
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // While the request runs, the placeholder drawable is preferred. The resource is skipped
        // only when the id is -1, so the default id of 0 from the one-argument constructor still
        // reaches setImageResource.
        if (placeholderDrawable != null) {
            view.setImageDrawable(placeholderDrawable);
        } else if (placeholderResId != -1) {
            view.setImageResource(placeholderResId);
        }
    }

    @Override
    public void onResourceReady(Bitmap bitMap, Transition<? super Bitmap> transition) {
        // The bitmap is not shown yet. It waits until the view size is known so it can be scaled
        // and rounded to fit.
        getSize(new RoundSizeReadyCallback(bitMap, transition));
    }

    @Override
    public void setDrawable(Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
    }


    /**
     * Holds one bitmap, and optionally a transition, until getSize reports the view's dimensions.
     */
    private class RoundSizeReadyCallback implements SizeReadyCallback {

        private Bitmap bitmap;
        private Transition<? super Bitmap> transition;

        public RoundSizeReadyCallback(Bitmap bitMap) {
            bitmap = bitMap;
        }

        public RoundSizeReadyCallback(Bitmap bitMap, Transition<? super Bitmap> transition) {
            bitmap = bitMap;
            this.transition = transition;
        }

        @Override
        public void onSizeReady(int sizeWidth, int sizeHeight) {
            L.p("GlideRoundImageViewTarget", "onSizeReady()->>width:" + sizeWidth + " height:" + sizeHeight);
            // A null bitmap, such as a placeholder that could not be decoded, falls back to
            // setting the placeholder directly without rounding.
            if (bitmap == null) {
                if (placeholderDrawable != null) {
                    view.setImageDrawable(placeholderDrawable);
                    return;
                }
                view.setImageResource(placeholderResId);
                return;
            }
            if (radius > 0) {
                // The bitmap is stretched to exactly the view size, ignoring aspect ratio. For
                // example, a 400x400 bitmap in a 200x100 view becomes 200x100. It is then drawn
                // through the shader onto a fresh ARGB_8888 bitmap with corners of radius pixels.
                Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, sizeWidth, sizeHeight, false);
                // The scaler can return the source bitmap itself when no scaling is needed. This
                // flag ensures that only a separate scaled copy is recycled after drawing, never
                // the source.
                boolean scaledCopy = tempBitmap != bitmap;
                roundPaint.setShader(new BitmapShader(tempBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
                bitmap = Bitmap.createBitmap(sizeWidth, sizeHeight, Bitmap.Config.ARGB_8888);
                Canvas mCanvas = new Canvas(bitmap);
                RectF rect = new RectF(0, 0, sizeWidth, sizeHeight);
                mCanvas.drawRoundRect(rect, radius, radius, roundPaint);
                if (scaledCopy) {
                    tempBitmap.recycle();
                }
                L.e("GlideRoundImageViewTarget", "GlideRoundImageViewTarget recycle onSizeReady scaledBitmap " + tempBitmap);
            }
            setResource(bitmap);
            // The transition runs after the rounded bitmap is set, using this target as the
            // adapter it reads from and writes to.
            if (transition != null) {
                transition.transition(bitmap, GlideRoundImageViewTarget.this);
            }
        }
    }
}
