package net.fennora.sytaren.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view into a bitmap (measuring and laying it out first when it has no size yet).
 */
public class ViewConvertUtils {
    public static Bitmap convertViewToBitmap(View view) {
        if (view == null) return null;
        // A view never laid out has no size; UNSPECIFIED lets it take the size it wants.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int w = view.getWidth(), h = view.getHeight();
        // A view that is still empty after measuring gives null, since createBitmap rejects a zero
        // size.
        if (w <= 0 || h <= 0) return null;
        // 4 bytes a pixel, e.g. 1080 x 1920 takes about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
