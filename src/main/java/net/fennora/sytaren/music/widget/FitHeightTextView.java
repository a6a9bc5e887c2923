/*
 * Sizes the text of a TextView so that its font line height (descent minus ascent) fills the view
 * height minus padding. The size is recalculated when the height changes or the text changes.
 * Trial sizes are measured on a separate TextPaint, so the paint that draws the text stays as it
 * is until the final size is applied. Only the constructor that takes attributes forces one line
 * and vertical centring.
 */
package net.fennora.sytaren.music.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class FitHeightTextView extends AppCompatTextView {
    /**
     * A lower bound in pixels used only when shrinking; growing has no upper bound.
     */
    private static final float mMinTextSize = 8f;
    private Paint mTextPaint;

    public FitHeightTextView(Context context) {
        super(context);
        initialise();
    }

    public FitHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setGravity( this.getGravity() | Gravity.CENTER_VERTICAL);
        this.setLines(1);
        initialise();
    }

    private void initialise() {
        mTextPaint = new TextPaint();
        // The paint is copied once, so measurements use the typeface and settings the view had at
        // construction.
        mTextPaint.set(this.getPaint());
    }

    /**
     * Re size the font so the text fits in the text box assuming
     * the text box is the specified height.
     *
     */
    private void refitText(int height){
        // A height of zero is skipped; onTextChanged passes getHeight(), which is zero before the
        // first layout.
        if (height > 0) {
            int targetHeight = height - this.getPaddingTop() - this.getPaddingBottom();
            float originTextSize = this.getTextSize();
            mTextPaint.setTextSize(originTextSize);
            // The size moves 1 px at a time. Shrinking stops at the first size that fits or at 8
            // px. Growing stops at the first size whose line height is not below the target, so
            // the text can end up slightly taller. For example, with a target of 40 px, sizes are
            // tried until the line height reaches 40 px or more.
            if (mTextPaint.descent() - mTextPaint.ascent() > targetHeight) {
                while (mTextPaint.descent() - mTextPaint.ascent() > targetHeight) {
                    originTextSize--;
                    if (originTextSize <= mMinTextSize) {
                        originTextSize = mMinTextSize;
                        break;
                    }
                    mTextPaint.setTextSize(originTextSize);
                }
            } else {
                while (mTextPaint.descent() - mTextPaint.ascent() < targetHeight) {
                    originTextSize ++;
                    mTextPaint.setTextSize(originTextSize);
                }
            }
                // Use set text size method
            this.setTextSize(px2sp(this.getContext(), originTextSize));
        }
    }

    /**
     * Divides by scaledDensity; for example, 48 px at a scaledDensity of 2 gives 24 sp.
     */
    public static float px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (pxValue / fontScale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a change in height triggers a refit; a change in width alone does not.
        if (h != oldh) {
            refitText(h);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        refitText(this.getHeight());
        super.onTextChanged(text, start, before, after);
    }
}
