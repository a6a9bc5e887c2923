package net.fennora.sytaren.utils;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds text from parts, some of them colored and clickable.
 */
public class TextShowUtils {
    /**
     * Joins content; the parts whose indexes are listed get the color and, in the same order, the
     * click spans.
     */
    public static CharSequence spanTextColorClick(Activity activity, String[] content, int[] indexes,
                                                  int colorRes, ClickableSpan[] spans) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // colorRes is a color resource id, not a color value.
        int color = activity.getResources().getColor(colorRes);
        // e.g. content {"Agree to ", "Terms", " and ", "Policy"} with indexes {1, 3}: "Terms" gets
        // spans[0] and "Policy" gets spans[1].
        for (int i = 0; i < content.length; i++) {
            int start = builder.length();
            builder.append(content[i]);
            for (int k = 0; k < indexes.length; k++) {
                // An index past the end of content never matches and is skipped.
                if (indexes[k] != i) continue;
                builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // spans may be null, shorter than indexes, or hold nulls; those parts are only
                // colored.
                if (spans != null && k < spans.length && spans[k] != null) {
                    builder.setSpan(spans[k], start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }
}
