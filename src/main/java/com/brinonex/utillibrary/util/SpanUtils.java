package com.brinonex.utillibrary.util;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.widget.TextView;

/**
 * Builds a styled text for a TextView piece by piece (UtilCode does the work): each set* call
 * styles the piece appended last, and create() puts the text into the view.
 * <pre>SpanUtils.with(textView).append("Read the ").append("terms").setClickSpan(span).setForegroundColor(c).create()</pre>
 */
public final class SpanUtils {

    private final com.blankj.utilcode.util.SpanUtils span;

    private SpanUtils(TextView textView) {
        span = com.blankj.utilcode.util.SpanUtils.with(textView);
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    /**
     * Starts a new piece. The set* calls after it style only this piece, so call them before the
     * next append.
     */
    public SpanUtils append(CharSequence text) {
        span.append(text);
        return this;
    }

    /**
     * Makes the last piece clickable; the view gets a link movement method.
     */
    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        span.setClickSpan(clickSpan);
        return this;
    }

    /**
     * color is an ARGB int such as 0xFFFF0000, not a color resource id.
     */
    public SpanUtils setForegroundColor(int color) {
        span.setForegroundColor(color);
        return this;
    }

    /**
     * The styled text, also set into the view.
     */
    public SpannableStringBuilder create() {
        // Call this last: set* calls made after it are not in the returned text.
        return span.create();
    }
}
