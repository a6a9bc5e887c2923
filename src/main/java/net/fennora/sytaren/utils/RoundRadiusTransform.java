/*
 * Glide bitmap transformation that rounds a chosen subset of a bitmap's four corners with one
 * shared radius. equals, hashCode and updateDiskCacheKey all include the radius and all four
 * corner flags. This keeps Glide's memory and disk caches from mixing results of differently
 * configured instances. getDefault lazily builds one shared instance with a 6 dp radius that
 * rounds only the left-hand corners.
 */
package net.fennora.sytaren.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Objects;

import net.fennora.sytaren.common.base.MainApplication;

/**
 * 圆角设置
 */
public class RoundRadiusTransform extends BitmapTransformation {

    private static RoundRadiusTransform defaultInstance;
    /**
     * Prefix of the disk cache key: the class name encoded with Glide's Key.CHARSET.
     */
    private static final byte[] diskCacheId = "net.fennora.sytaren.utils.RoundRadiusTransform".getBytes(CHARSET);

    private final int radius;

    private boolean roundTopLeft;
    private boolean roundTopRight;
    private boolean roundBottomLeft;
    private boolean roundBottomRight;

    /**
     * All four corner flags start false, so until setNeedCorner is called transform passes 0 for
     * every corner and rounds nothing.
     */
    public RoundRadiusTransform(int radius) {
        super();
        this.radius = radius;
    }

    public static RoundRadiusTransform getDefault() {
        if (defaultInstance == null) {
            synchronized (RoundRadiusTransform.class) {
                if (defaultInstance == null) {
                    // The 6 dp radius is converted to pixels using the application context.
                    defaultInstance = new RoundRadiusTransform(ScreenUtils.dp2px(MainApplication.getInstance(), 6));
                    // The argument order is top-left, top-right, bottom-left, bottom-right, so
                    // only the two left corners are rounded.
                    defaultInstance.setNeedCorner(true, false, true, false);
                }
            }
        }
        return defaultInstance;
    }

    @Override
    public boolean equals(Object o) {
        // Radius and all four corner flags are compared.
        // hashCode and the disk cache key follow the same rule.
        if (o instanceof RoundRadiusTransform) {
            RoundRadiusTransform other = (RoundRadiusTransform) o;
            return radius == other.radius
                    && roundTopLeft == other.roundTopLeft
                    && roundTopRight == other.roundTopRight
                    && roundBottomLeft == other.roundBottomLeft
                    && roundBottomRight == other.roundBottomRight;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, then combines that hash with a fixed
        // constant.
        return Objects.hash(1748631522, Objects.hash(radius, roundTopLeft, roundTopRight, roundBottomLeft, roundBottomRight));
    }

    /**
     * 设置圆角
     *
     * @param roundTopLeft     是否是左上角圆角
     * @param roundTopRight    是否有右上角圆角
     * @param roundBottomLeft  是否是左下角圆角
     * @param roundBottomRight 是否是右下角圆角
     */
    public void setNeedCorner(boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft, boolean roundBottomRight) {
        this.roundTopLeft = roundTopLeft;
        this.roundTopRight = roundTopRight;
        this.roundBottomLeft = roundBottomLeft;
        this.roundBottomRight = roundBottomRight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // TransformationUtils.roundedCorners takes top-left, top-right, bottom-right, bottom-left,
        // so bottom-right comes before bottom-left here. For the default flags with a radius of 18
        // px, the call gets 18, 0, 0, 18.
        return TransformationUtils.roundedCorners(pool, toTransform,
                roundTopLeft ? radius : 0,
                roundTopRight ? radius : 0,
                roundBottomRight ? radius : 0,
                roundBottomLeft ? radius : 0);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(diskCacheId);
        // The radius is written as four big-endian bytes; for example, 18 becomes 00 00 00 12.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
        // One byte per flag, in setNeedCorner order; the default instance writes 1, 0, 1, 0.
        messageDigest.update(new byte[]{
                (byte) (roundTopLeft ? 1 : 0),
                (byte) (roundTopRight ? 1 : 0),
                (byte) (roundBottomLeft ? 1 : 0),
                (byte) (roundBottomRight ? 1 : 0)});
    }
}
