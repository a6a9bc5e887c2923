/*
 * A clickable text span that draws its text in the given color with an underline and forwards
 * clicks to an optional listener.
 */
package com.calrorel.gkdnavi.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CustomClickableSpan extends ClickableSpan {

    public View.OnClickListener onClickListener;
    public int color;

    public CustomClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a click on the span does nothing.
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The base style is applied first, so the custom color replaces the default link color.
        super.updateDrawState(paint);
        paint.setColor(color); // 设置文本颜色
        paint.setUnderlineText(true); // 设置文本带下划线
    }
}
