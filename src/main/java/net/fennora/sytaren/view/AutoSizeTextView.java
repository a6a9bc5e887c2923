/*
 * TextView that shrinks its text size when the content wraps, so that the total width of all its
 * lines would fit on one line of the measured width.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoSizeTextView extends TextView {
    public AutoSizeTextView(Context context) {
        super(context);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero width leaves nothing to fit against yet, and single-line text keeps its size.
        if (getMeasuredWidth() != 0) {
            if (getLayout().getLineCount() > 1) {
                float width = 0;
                int leftPadding = getPaddingLeft();
                int rightPadding = getPaddingRight();
                for (int index = 0; index < getLayout().getLineCount(); index++) {
                    // Padding is counted once per line. Example: measured width 300 px and two
                    // lines of 250 px with 10 px padding on each side give 540, so the scale is
                    // about 0.56 and 36 px text becomes about 20 px.
                    width += (leftPadding + rightPadding + getLayout().getLineWidth(index));
                }
                float scaleWidth = getMeasuredWidth() / width;
                // Because setTextSize changes the size, the view is laid out again, and this check
                // repeats with the new line count.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * scaleWidth);
            }
        }
    }
}
