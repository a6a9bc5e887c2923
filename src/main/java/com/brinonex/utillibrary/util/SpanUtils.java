package com.brinonex.utillibrary.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds a styled text for a TextView piece by piece: each set* call styles the piece appended
 * last, and create() puts the text into the view.
 * <pre>SpanUtils.with(textView).append("Read the ").append("terms").setClickSpan(span).setForegroundColor(c).create()</pre>
 */
public final class SpanUtils {

    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start = -1;
    private ClickableSpan clickSpan;
    private Integer foregroundColor;
    private boolean hasClickSpan;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        flush();
        start = builder.length();
        builder.append(text == null ? "" : text);
        return this;
    }

    /**
     * Makes the last piece clickable; the view gets a link movement method on create().
     */
    public SpanUtils setClickSpan(ClickableSpan span) {
        clickSpan = span;
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        foregroundColor = color;
        return this;
    }

    /**
     * The styled text, also set into the view.
     */
    public SpannableStringBuilder create() {
        flush();
        if (textView != null) {
            if (hasClickSpan) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(Color.TRANSPARENT);
            }
            textView.setText(builder);
        }
        return builder;
    }

    /**
     * Styles the last piece: the click span first, then the colour, so a colour that was set
     * shows over the link colour.
     */
    private void flush() {
        if (start >= 0 && start < builder.length()) {
            int end = builder.length();
            if (clickSpan != null) {
                builder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasClickSpan = true;
            }
            if (foregroundColor != null) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        clickSpan = null;
        foregroundColor = null;
    }
}
