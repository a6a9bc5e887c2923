/*
 * Produces blurred, downscaled copies of bitmaps with RenderScript's ScriptIntrinsicBlur.
 * loadBitmap decodes two theme backgrounds, portrait and landscape, on a worker thread, shrinks
 * each to an eighth and blurs it. The results are cached in static fields that getBitmap reads and
 * release recycles. Because loading is asynchronous, getBitmap returns null until the worker has
 * assigned the field, and callers must not use a cached bitmap after release. rsBlur applies the
 * same blur to any bitmap the caller supplies.
 */
package net.fennora.sytaren.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.R;

public class StackBlurUtil {
    /**
     * Cached blurred backgrounds, assigned by the worker in loadBitmap; they are null before
     * loading finishes and after release.
     */
    private static Bitmap portBitmap;
    private static Bitmap landBitmap;

    /**
     * 图片缩放比例
     */
    private static final float BITMAP_SCALE = 0.125f;

    /**
     * 最大模糊度(在0.0到25.0之间)
     */
    private static final float BLUR_RADIUS = 20;

    /**
     * Shrinks first so the blur runs on far fewer pixels; for example, a 1080x1920 source at scale
     * 0.125 becomes 135x240. The blurred pixels are copied back into the shrunken bitmap, which is
     * what gets returned, and originBitmap itself is left untouched.
     */
    private static Bitmap scaledRsBlur(Context context, Bitmap originBitmap, float radius, float scale) {
        // 计算图片缩小后的长宽
        int width = (int) (originBitmap.getWidth() * scale);
        int height = (int) (originBitmap.getHeight() * scale);
        L.d("StackBlurUtil", "rsBlur: radius=" + radius + " ,scale=" + scale + " ,scaleWidth=" + width + " ,scaleHeight=" + height);

        // 将缩小后的图片做为预渲染的图片
        Bitmap inputBitmap = Bitmap.createScaledBitmap(originBitmap, width, height, false);
        L.i("StackBlurUtil", "rsBlur: size:" + inputBitmap.getWidth() + "," + inputBitmap.getHeight());

        // The RenderScript context is destroyed at the end of the call, so each blur creates and
        // frees its own.
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        // 设置渲染的模糊程度, 25f是最大模糊度
        script.setRadius(radius);
        // 对输入图片进行模糊处理
        script.forEach(output);
        // 将输出数据保存到输出位图中
        output.copyTo(inputBitmap);
        rs.destroy();
        return inputBitmap;
    }

    public static Bitmap getBitmap(boolean isLand) {
        loadBitmap();
        return isLand ? landBitmap : portBitmap;
    }

    public static void loadBitmap() {
        // Skips work only when both caches are filled; if either one is missing, both are rebuilt.
        if (portBitmap != null && landBitmap != null) {
            return;
        }
        CBThreadPoolExecutor.runOnSubThread(() -> {
            Application application = MainApplication.getInstance();
            Context context = application;
            long t = System.currentTimeMillis();
            Resources resources = application.getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.theme_ivi_home_img_verticalbg);
            portBitmap = scaledRsBlur(context, bitmap, BLUR_RADIUS, BITMAP_SCALE);
            L.d("StackBlurUtil", "loadBitmap: port bitmap cost: " + (System.currentTimeMillis() - t));
            t = System.currentTimeMillis();
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.theme_ivi_home_img_horizontalbg);
            landBitmap = scaledRsBlur(context, bitmap, BLUR_RADIUS, BITMAP_SCALE);
            L.d("StackBlurUtil", "loadBitmap: land bitmap cost: " + (System.currentTimeMillis() - t));
        });

    }

    public static void release() {
        if (landBitmap != null) {
            landBitmap.recycle();
            landBitmap = null;
        }
        if (portBitmap != null) {
            portBitmap.recycle();
            portBitmap = null;
        }
    }

    /**
     * Same downscale-then-blur as scaledRsBlur, but with an int radius. It recycles the caller's
     * bitmap right after scaling, so the caller must not draw or reuse that bitmap afterwards; the
     * scaled, blurred copy is returned.
     */
    public static Bitmap rsBlur(Context context, int radius, float scale, Bitmap bitmap) {
        long t = System.currentTimeMillis();
        // 计算图片缩小后的长宽
        int width = (int) (bitmap.getWidth() * scale);
        int height = (int) (bitmap.getHeight() * scale);

        // 将缩小后的图片做为预渲染的图片
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // 释放原始bitmap
        bitmap.recycle();

        // 创建RenderScript内核对象
        RenderScript rs = RenderScript.create(context);
        // 创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());

        // 设置渲染的模糊程度, 25f是最大模糊度
        blurScript.setRadius(radius);
        // 设置模糊处理的输入图片
        blurScript.setInput(tmpIn);
        // 将输出数据保存到输出内存中
        blurScript.forEach(tmpOut);
        // 将输出数据复制到位图中
        tmpOut.copyTo(inputBitmap);

        rs.destroy();
        L.d("StackBlurUtil", "rsBlur() cost:" + (System.currentTimeMillis() - t));
        return inputBitmap;
    }
}
