package net.fennora.custom.home.staggered_grid.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextWatcher;
import android.view.View;

/**
 * Finds the views of one staggered grid cell and sets their content, chaining the calls.
 */
public interface IViewFinder {
    View getConvertView();
    Context getContext();
    <T extends View> T getView(int viewId);
    CharSequence getText(int viewId);
    int getVisibility(int viewId);
    IViewFinder setVisibility(int viewId, int visibility);
    IViewFinder setEnabled(int viewId, boolean enable);
    IViewFinder setCheckBox(int viewId, boolean check);
    /**
     * An int picks this resource overload, so a number meant as text must be turned into a
     * CharSequence first.
     */
    IViewFinder setText(int viewId, int resId);
    IViewFinder setText(int viewId, CharSequence text);
    IViewFinder setTextColor(int viewId, int textColor);
    IViewFinder setTextColorRes(int viewId, int resId);
    IViewFinder setHint(int viewId, int resId);
    IViewFinder setHint(int viewId, CharSequence text);
    IViewFinder setOnClickListener(int viewId, View.OnClickListener clickListener);
    IViewFinder setOnClickListener(int viewId, Object tag, View.OnClickListener clickListener);
    IViewFinder setOnLongClickListener(int viewId, View.OnLongClickListener longClickListener);
    IViewFinder setOnLongClickListener(int viewId, Object tag, View.OnLongClickListener longClickListener);
    IViewFinder setOnTouchListener(int viewId, View.OnTouchListener touchListener);
    IViewFinder addTextChangedListener(int viewId, TextWatcher textWatcher);
    IViewFinder setBackgroundResource(int viewId, int resId);
    IViewFinder setBackgroundColor(int viewId, int resId);
    IViewFinder setImageResource(int viewId, int resId);
    /**
     * Overloads differ only by argument type, so a bare null is ambiguous between Drawable and
     * Bitmap and needs a cast.
     */
    IViewFinder setImageResource(int viewId, Drawable drawable);
    IViewFinder setImageResource(int viewId, Bitmap bitmap);
    IViewFinder setImageURI(int viewId, Uri uri);
    IViewFinder setColorFilter(int viewId, int color);
    IViewFinder inflate(int viewId);
    IViewFinder recycle();
}
