package com.brinonex.utillibrary.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * View layout helpers. Margins are given in dp, sizes in px.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Takes the view out of its parent, if it has one (e.g. a player moved between list items).
     */
    public static void removeViewFormParent(View view) {
        if (view == null) return;
        // Needed before adding the view elsewhere: adding a view that still has a parent throws
        // IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Sets the margins, in dp, in the order top, left (leading), right (trailing), bottom.
     */
    public static void setViewMargin(View view, int top, int left, int right, int bottom) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        // Nothing changes when the layout params are not MarginLayoutParams, e.g. before the view
        // is attached with params.
        if (lp == null) return;
        // setMargins takes left, top, right, bottom, hence the reordering of this method's
        // parameters.
        lp.setMargins(SizeUtils.dp2px(left), SizeUtils.dp2px(top), SizeUtils.dp2px(right), SizeUtils.dp2px(bottom));
        // setLayoutParams requests a new layout. Only changing fields on lp would not show until
        // something else lays the view out.
        view.setLayoutParams(lp);
    }

    public static void setViewMarginTop(View view, int topDp) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp == null) return;
        lp.topMargin = SizeUtils.dp2px(topDp);
        view.setLayoutParams(lp);
    }

    public static void setViewMarginBottom(View view, int bottomDp) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp == null) return;
        lp.bottomMargin = SizeUtils.dp2px(bottomDp);
        view.setLayoutParams(lp);
    }

    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        if (view == null) return null;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : null;
    }

    /**
     * Sets width and height in px.
     */
    public static void setWH(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // A view that was never added has no params yet, so plain LayoutParams are made.
            // Margins are not kept in this case.
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /**
     * What the view shows, drawn into a bitmap of its laid-out size.
     */
    public static Bitmap loadBitmapFromView(View view) {
        // createBitmap rejects a width or height of 0, so a view not yet laid out gives a blank
        // 1x1 bitmap.
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
