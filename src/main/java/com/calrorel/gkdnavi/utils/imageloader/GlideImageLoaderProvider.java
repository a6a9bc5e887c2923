/*
 * Loads images into an ImageView through Glide, either plain or cropped to a circle. Both load
 * methods skip work when the context is null or is a finishing Activity, build a request from the
 * parameter's URL without animation, and attach the placeholder only when it is not -1.
 * CircleTransform center-crops the bitmap to a square and paints it onto a pooled bitmap as a
 * circle through a shader.
 */
package com.calrorel.gkdnavi.utils.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideImageLoaderProvider extends BaseImageLoaderProvider {

    @Override
    public void loadImage(Context context, ImageLoaderParameter request) {
        if (context == null) {
            return;
        }
        // Skipped so that no request is started for an Activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        RequestBuilder builder = Glide
                .with(context)
                .load(request.getUrl())
                .dontAnimate();

        // -1 is the Builder's default, meaning no placeholder resource was set.
        if (request.getPlaceHolder() == -1) {
            builder.into(request.getImgView());
        } else {
            ((RequestBuilder) builder.placeholder(request.getPlaceHolder())).into(request.getImgView());
        }
    }

    @Override
    public void loadRoundImage(Context context, ImageLoaderParameter request) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        // Same checks and placeholder handling as loadImage, with CircleTransform applied to the
        // loaded bitmap.
        RequestBuilder builder = Glide
                .with(context)
                .load(request.getUrl())
                .transform(new CircleTransform())
                .dontAnimate();

        if (request.getPlaceHolder() == -1) {
            builder.into(request.getImgView());
        } else {
            ((RequestBuilder) builder.placeholder(request.getPlaceHolder())).into(request.getImgView());
        }
    }


    public static class CircleTransform extends BitmapTransformation {
        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }
            // Center crop to the shorter side: a 200x100 bitmap gives min 100, an x offset of
            // (200-100)/2 = 50 and a y offset of 0.
            final int min = Math.min(toTransform.getWidth(), toTransform.getHeight());
            final Bitmap squared = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - min) / 2,
                    (toTransform.getHeight() - min) / 2, min, min);

            // The output is min by min, ignoring outWidth and outHeight.
            final Bitmap result = pool.get(min, min, Bitmap.Config.ARGB_8888);

            final Canvas canvas = new Canvas(result);

            final Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The CLAMP shader maps the squared bitmap from the origin, so a circle of radius
            // min/2 centred at (r, r) covers the whole square.
            final float r = min / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The class name is the whole disk cache key, so every CircleTransform instance counts
            // as the same transformation.
            messageDigest.update((getClass().getName()).getBytes());
        }
    }

}
