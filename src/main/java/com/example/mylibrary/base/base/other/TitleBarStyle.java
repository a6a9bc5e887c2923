package com.example.mylibrary.base.base.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.example.mylibrary.R;
import com.hjq.bar.ITitleBarStyle;

/**
 *    desc   : 标题栏初始器
 * Title bars take their colours and back icon from the recorder theme of the screen
 * (recorderSdkBackgroundColor, recorderSdktitleColor, recorderSdkIconLeft); outside such a theme
 * the TitleBar defaults stay.
 */
public final class TitleBarStyle implements ITitleBarStyle {

    private static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        // null when the current theme does not define the attribute.
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    @Override
    public Drawable getTitleBarBackground(Context context) {
        TypedValue value = resolve(context, R.attr.recorderSdkBackgroundColor);
        if (value == null) {
            return null;
        }
        // The attribute may point to a drawable or colour resource, or hold a literal colour in
        // data.
        return value.resourceId != 0 ? ContextCompat.getDrawable(context, value.resourceId)
                : new android.graphics.drawable.ColorDrawable(value.data);
    }

    @Override
    public Drawable getBackButtonDrawable(Context context) {
        TypedValue value = resolve(context, R.attr.recorderSdkIconLeft);
        // Falls back to the library's own left icon when the theme gives none.
        int id = value != null && value.resourceId != 0 ? value.resourceId : R.drawable.recorder_sdk_icon_left;
        return ContextCompat.getDrawable(context, id);
    }

    @Override
    public int getTitleColor(Context context) {
        TypedValue value = resolve(context, R.attr.recorderSdktitleColor);
        return value != null ? value.data : ITitleBarStyle.super.getTitleColor(context);
    }

    @Override
    public float getTitleSize(Context context) {
        // Fixed at 17 whatever the theme.
        return 17;
    }
}
