package net.fennora.sytaren.music.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** Blurred, darkened backgrounds of the music player made from a cover picture. */
public final class BlurUtil {
    /** The dark veil over the blurred cover, so the player's white text stays readable. */
    private static final int FOREGROUND_MASK = Color.argb(0x66, 0, 0, 0);

    private BlurUtil() {
    }

    /**
     * The picture shrunk by scale, box-blurred with radius (three passes, close to a gaussian) and
     * darkened, as a drawable; computed off the main thread, delivered on it.
     */
    public static Single<Drawable> getForegroundDrawable(Bitmap bitmap, int scale, int radius, Activity activity) {
        return Single.fromCallable(() -> {
            // A scale below 1 would divide by zero or enlarge the picture, so it is held at 1.
            Bitmap blurred = blur(bitmap, Math.max(1, scale), radius);
            Canvas canvas = new Canvas(blurred);
            // Alpha 0x66 is 102 of 255, about 40% black over the blurred picture.
            canvas.drawColor(FOREGROUND_MASK);
            // The activity's resources give the drawable its screen density.
            return (Drawable) new BitmapDrawable(activity.getResources(), blurred);
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    static Bitmap blur(Bitmap source, int scale, int radius) {
        // At least 1 px per side. Example: 600x400 at scale 10 gives 60x40.
        int width = Math.max(1, source.getWidth() / scale);
        int height = Math.max(1, source.getHeight() / scale);
        // The copy is a mutable ARGB_8888 bitmap, which Canvas and setPixels need, so the caller's
        // bitmap is never drawn on.
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 skips the blur, but the caller still darkens the shrunk picture.
        if (radius < 1) {
            return small;
        }
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Rows go from pixels into buffer and columns back into pixels, so each pass leaves its
        // result in pixels for setPixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums with the first window. Indices before 0 clamp to the edge pixel, so
            // edges repeat instead of fading toward transparent black.
            for (int i = -radius; i <= radius; i++) {
                int p = src[index(line, clamp(i, length), width, horizontal)];
                // >>> keeps alpha from sign-extending. Each sum is at most (2*radius+1)*255, well
                // within int.
                a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            // The window width: a radius of 3 averages 7 pixels.
            int div = radius * 2 + 1;
            for (int i = 0; i < length; i++) {
                // Each average is 0..255, so the shifted channels never overlap.
                dst[index(line, i, width, horizontal)] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // The window slides one step: the pixel leaving on the left is subtracted and the
                // one entering on the right is added, both clamped at the ends.
                int out = src[index(line, clamp(i - radius, length), width, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
