/*
 * A Glide bitmap transformation that clips each decoded image to an oval with anti-aliased edges.
 * It draws through a shader onto a bitmap taken from Glide's pool and keeps no per-instance
 * settings.
 */
package net.fennora.sytaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class GlideClrcleTransform extends BitmapTransformation {


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // The output keeps the source size and ignores outWidth and outHeight. A pooled bitmap is
        // reused when one is available; otherwise a new one is allocated.
        Bitmap ret = pool.get(toTransform.getWidth(),toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (ret == null) {
            ret = Bitmap.createBitmap(toTransform.getWidth(),toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform,BitmapShader.TileMode.CLAMP,BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0,0,toTransform.getWidth(),toTransform.getHeight());
        // The corner radii are half the width and half the height, using integer division, so the
        // rounded rectangle becomes an ellipse. A 200x100 image gets radii of 100 and 50, and a
        // square image becomes a circle.
        canvas.drawRoundRect(rectF,toTransform.getWidth()/2,toTransform.getHeight()/2,paint);
        return ret;
    }

    /**
     * The class name is written to the key, so every instance shares one cache identity.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getClass().getName().getBytes(Charset.forName("UTF-8")));
    }
}
