// Stand-in for TitleBar (com.hjq.bar): a bar with a left button (back icon and/or text), a centred
// title and a right text button.
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private static ITitleBarStyle defaultStyle = new ITitleBarStyle() { };

    private final TextView leftView, titleView, rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) { this(context, null); }

    /**
     * This stub ignores TitleBar's own XML attributes (title, left and right text, icons), which
     * the library's TitleBar reads.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ITitleBarStyle style = defaultStyle;
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        leftView = child(context, style.getLeftTitleColor(context), style.getChildSize(context), pad, Gravity.START | Gravity.CENTER_VERTICAL);
        titleView = child(context, style.getTitleColor(context), style.getTitleSize(context), pad, Gravity.CENTER);
        rightView = child(context, style.getRightTitleColor(context), style.getChildSize(context), pad, Gravity.END | Gravity.CENTER_VERTICAL);
        titleView.setSingleLine();
        Drawable back = style.getBackButtonDrawable(context);
        if (back != null) setLeftIcon(back);
        Drawable bg = style.getTitleBarBackground(context);
        if (bg != null && getBackground() == null) setBackground(bg);
        leftView.setOnClickListener(v -> { if (listener != null) listener.onLeftClick(v); });
        titleView.setOnClickListener(v -> { if (listener != null) listener.onTitleClick(v); });
        rightView.setOnClickListener(v -> { if (listener != null) listener.onRightClick(v); });
        setMinimumHeight(style.getTitleBarHeight(context));
    }

    private TextView child(Context context, int color, float sizeSp, int pad, int gravity) {
        TextView t = new TextView(context);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setPadding(pad, 0, pad, 0);
        t.setCompoundDrawablePadding(pad / 2);
        addView(t, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return t;
    }

    public static void setDefaultStyle(ITitleBarStyle style) { defaultStyle = style; }

    public TitleBar setOnTitleBarListener(OnTitleBarListener l) { listener = l; return this; }

    public TitleBar setTitle(CharSequence title) { titleView.setText(title); return this; }
    public TitleBar setTitle(int id) { return setTitle(getContext().getString(id)); }
    public CharSequence getTitle() { return titleView.getText(); }

    public TitleBar setLeftTitle(CharSequence text) { leftView.setText(text); return this; }
    public TitleBar setLeftTitle(int id) { return setLeftTitle(getContext().getString(id)); }
    public TitleBar setRightTitle(CharSequence text) { rightView.setText(text); return this; }
    public TitleBar setRightTitle(int id) { return setRightTitle(getContext().getString(id)); }

    public TitleBar setLeftIcon(Drawable drawable) {
        if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        leftView.setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    public TitleBar setLeftIcon(int id) { return setLeftIcon(id == 0 ? null : getContext().getDrawable(id)); }

    public TitleBar setRightIcon(Drawable drawable) {
        if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        rightView.setCompoundDrawables(null, null, drawable, null);
        return this;
    }

    public TitleBar setRightIcon(int id) { return setRightIcon(id == 0 ? null : getContext().getDrawable(id)); }

    public TextView getLeftView() { return leftView; }
    public TextView getTitleView() { return titleView; }
    public TextView getRightView() { return rightView; }
}
