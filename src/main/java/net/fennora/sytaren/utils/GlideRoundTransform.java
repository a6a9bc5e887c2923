package net.fennora.sytaren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Rounds corners with a fixed radius at the bitmap's own pixel size.
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Static, so the last constructed instance sets the radius for every instance. The value is
     * used as pixels, not converted from dp.
     */
    private static float cornerRadius;

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        Bitmap ret = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (ret == null) {
            ret = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return ret;
    }

    public GlideRoundTransform(Context context) {
        // The default radius is 4.
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        cornerRadius = dp;
    }

    /**
     * The radius is not written into the key, so results with different radii may share one cached
     * entry.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
