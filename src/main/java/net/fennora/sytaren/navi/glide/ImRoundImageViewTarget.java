/*
 * Loads a bitmap into an ImageView with optional rounded corners. Glide's onResourceReady and the
 * placeholder path both hand a bitmap to RoundSizeReadyCallback, which waits for the view size.
 * With a positive corner radius it scales the bitmap to the view's exact size and clips it to a
 * rounded rectangle through a shared Paint; otherwise it shows the bitmap as it is. Only the Glide
 * path carries a transition, which runs through this class's ViewAdapter methods.
 */
package net.fennora.sytaren.navi.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.utils.L;

public class ImRoundImageViewTarget extends CustomViewTarget<ImageView, Bitmap> implements Transition.ViewAdapter {

    private static final String TAG = "ImCircleImageViewTarget";
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Corner radius passed to drawRoundRect. Zero, the default of the one-argument constructor,
     * turns off both scaling and rounding.
     */
    private int radius = 0;

    public ImRoundImageViewTarget(ImageView view, int redId) {
        super(view);
        radius = redId;
    }

    public ImRoundImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
        view.setImageDrawable(placeholder);
        Glide.with(getView().getContext()).clear(this);
    }

    @Override
    public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition) {
        getSize(new RoundSizeReadyCallback(resource, transition));
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        showPlaceholder();
    }

    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
    }

    @Override
    public Drawable getCurrentDrawable() {
        return view.getDrawable();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    public boolean isUrlLegal(String url) {
        if (TextUtils.isEmpty(url)) {
            showPlaceholder();
            return false;
        }

        return true;
    }

    /**
     * Used on load failure and for empty URLs: decodes the bundled rectangle icon and rounds it
     * like a loaded image, but with no transition.
     */
    private void showPlaceholder() {
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.general_icon_im_user_rect);
        getSize(new RoundSizeReadyCallback(bitmap));
    }

    private class RoundSizeReadyCallback implements SizeReadyCallback {

        private Transition<? super Bitmap> transition;
        private Bitmap bitmap;

        public RoundSizeReadyCallback(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public RoundSizeReadyCallback(Bitmap resource, Transition<? super Bitmap> transition) {
            this.bitmap = resource;
            this.transition = transition;
        }

        @Override
        public void onSizeReady(int width, int height) {
            L.p(TAG, "onSizeReady()->>width:" + width + " height:" + height);

            Bitmap targetBitmap = bitmap;

            if (radius > 0) {
                // Scaled to the view's exact width and height, so the aspect ratio is not kept;
                // for example, a 200x100 bitmap in a 100x100 view is squeezed to half its width
                // before the corners are clipped.
                Bitmap s = Bitmap.createScaledBitmap(bitmap, width, height, false);
                paint.setShader(new BitmapShader(s, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(target);
                canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

                // Only the intermediate copy is recycled; the input bitmap, which on the Glide
                // path is Glide's resource, is left untouched.
                if (s != bitmap) {
                    s.recycle();
                    L.e("Bitmap", "ImRoundImageViewTarget onSizeReady recycle " + s);
                }

                targetBitmap = target;
            }

            setResource(targetBitmap);

            if (transition != null)
                transition.transition(targetBitmap, ImRoundImageViewTarget.this);
        }
    }
}
