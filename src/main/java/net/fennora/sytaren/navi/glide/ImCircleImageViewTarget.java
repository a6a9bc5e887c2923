/*
 * Loads a bitmap into an ImageView as a circular avatar, and draws it in grayscale when the target
 * is built as offline. When Glide delivers the bitmap, onResourceReady waits for the view's size.
 * It then scales the image to a square of the smaller side, paints it as a circle through a shared
 * Paint, shows the result and runs any transition through the ViewAdapter methods. Failed loads
 * and empty URLs fall back to a default circle icon chosen by the same online flag.
 */
package net.fennora.sytaren.navi.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.utils.GeneralUtil;

public class ImCircleImageViewTarget extends CustomViewTarget<ImageView, Bitmap> implements Transition.ViewAdapter {

    /**
     * Every colour row is the same weighted sum of red, green and blue, so the three output
     * channels come out equal while alpha passes through unchanged.
     */
    private static final float[] colorMatrix = {
        0.213f, 0.715f, 0.072f, 0.0f, 0.0f,
        0.213f, 0.715f, 0.072f, 0.0f, 0.0f,
        0.213f, 0.715f, 0.072f, 0.0f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    };
    private static final ColorMatrixColorFilter grayscaleFilter = new ColorMatrixColorFilter(colorMatrix);
    /**
     * Static and shared by every instance, so each draw sets both the shader and the colour filter
     * before drawing; a value left from an earlier draw would otherwise carry into this one.
     */
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean online = true;

    public ImCircleImageViewTarget(ImageView view, int redId) {
        this(view, true, redId);
    }

    public ImCircleImageViewTarget(ImageView view, boolean online) {
        this(view, online, 0);
    }

    public ImCircleImageViewTarget(ImageView view, boolean online, int redId) {
        super(view);
        this.online = online;
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
        GeneralUtil.onClearTarget(getView().getContext(), this);
    }

    @Override
    public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition) {
        getSize(new SizeReadyCallback() {
            @Override
            public void onSizeReady(int width, int height) {
                // Example: a 120x80 view gives min 80 and radius 40, so the source is scaled to
                // 80x80 and the circle centred at (40,40) fills the left of a 120x80 bitmap,
                // leaving the right 40 pixels transparent; an odd side such as 81 gives radius 40
                // through integer division.
                int min = Math.min(width, height);
                int radius = min / 2;
                Bitmap s = Bitmap.createScaledBitmap(resource, min, min, false);
                paint.setShader(new BitmapShader(s, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

                if (online) {
                    paint.setColorFilter(null);
                } else {
                    paint.setColorFilter(grayscaleFilter);
                }

                Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(target);
                canvas.drawCircle(radius, radius, radius, paint);
                // createScaledBitmap may hand back the source bitmap itself
                if (s != resource)
                    s.recycle();
                setResource(target);

                // Passing this as the adapter lets the transition read and replace the view's
                // drawable through getCurrentDrawable and setDrawable.
                if (transition != null)
                    transition.transition(target, ImCircleImageViewTarget.this);
            }
        });
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        view.setImageResource(online ? R.drawable.general_icon_im_user_circle : R.drawable.general_icon_im_user_circle_offline);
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

    /**
     * Returns false for a null or empty URL, after showing the default icon for the current online
     * state.
     */
    public boolean isUrlLegal(String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(online ? R.drawable.general_icon_im_user_circle : R.drawable.general_icon_im_user_circle_offline);
            return false;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        GeneralUtil.onClearTarget(getView().getContext(), this);
    }
}
