package net.fennora.sytaren.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView for mixed Chinese / Latin text: setMText fills each line up to the edge, breaking
 * between any two characters instead of moving whole Latin words to the next line.
 */
public class MTextView extends AppCompatTextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMText(CharSequence text) {
        // With simple breaking and no hyphenation, lines break at the inserted marks without
        // hyphens being added.
        setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        if (text == null) {
            setText(null);
            return;
        }
        // A zero-width space after every character lets the line break anywhere.
        StringBuilder sb = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c);
            // No mark after a newline, or between the halves of a surrogate pair, which would
            // split the character. Example: "ab" becomes a, mark, b, mark.
            if (c != '\n' && !Character.isHighSurrogate(c)) {
                sb.append('\u200B');
            }
        }
        // getText then holds the marks too. Spans of a styled input are not kept.
        setText(sb);
    }
}
