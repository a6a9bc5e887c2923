package net.fennora.sytaren.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.DimenRes;

/**
 * Clips views to rounded shapes through their outline, so the rounding follows the view's size
 * whenever it is laid out again.
 */
public class OutlineProvider {

    private OutlineProvider() {
    }

    /**
     * Rounds the corners with the radius of a dimension resource.
     */
    public static void clipRoundRect(View view, @DimenRes int radiusRes) {
        if (view == null) {
            return;
        }
        // getDimension gives pixels for the current screen, e.g. 8dp is 24px at density 3.
        clipRoundRect(view, view.getResources().getDimension(radiusRes));
    }

    /**
     * Rounds the corners with a radius in pixels; 0 gives square corners.
     */
    public static void clipRoundRect(View view, float radius) {
        if (view == null) {
            return;
        }
        // The outline is asked for again when the view's size changes, so the current size is read
        // here, not the size at this call.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without this the outline only shapes the shadow; clipping keeps the content inside it
        // too.
        view.setClipToOutline(true);
    }

    /**
     * Rounds the short ends fully: the radius is half the view's height (a pill shape).
     */
    public static void clipRoundRectByHeight(View view) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // e.g. a view 40px high gets radius 20, so each end is a half circle.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), v.getHeight() / 2f);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Clips the view to the oval that fills its bounds.
     */
    public static void clipOval(View view) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // A square view gives a circle.
                outline.setOval(0, 0, v.getWidth(), v.getHeight());
            }
        });
        view.setClipToOutline(true);
    }
}
