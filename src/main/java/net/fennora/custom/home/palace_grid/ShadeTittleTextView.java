/*
 * Draws a filled rounded rectangle behind its text, sized to the text width and font height plus
 * padding and centred in the view. onDraw rebuilds the rectangle from the current measured size on
 * each draw and paints it before the text; empty text gets no background.
 */
package net.fennora.custom.home.palace_grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShadeTittleTextView extends AppCompatTextView {
    /**
     * Fill colour of the background shape, blue until setBorderColor changes it.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect;// 圆角矩形

    public ShadeTittleTextView(Context context) {
        this(context, null);
    }

    public ShadeTittleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadeTittleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setColor(Color.BLUE);
        borderPaint.setStyle(Paint.Style.FILL);
        rect = new RectF();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        postInvalidate();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        postInvalidate();
    }

    /**
     * Width is the text's advance capped at the content width, so long text stays inside the
     * padding. Left and top subtract the start padding, and the width adds twice the end padding.
     * With a 200 px view, 10 px padding all round and 80 px of text, left = 60 - 10 = 50 and right
     * = 50 + 80 + 20 = 150. While the measured size is zero, rect keeps its previous bounds, which
     * start empty.
     */
    private void initRectF(String text) {
        TextPaint textPaint = getPaint();
        Paint.FontMetrics fm = textPaint.getFontMetrics();

        float textHeight = fm.descent - fm.ascent;
        float rectW = getMeasuredWidth();
        float rectH = getMeasuredHeight();

        if (rectW > 0 && rectH > 0) {
            float textWidthMax = rectW - getPaddingLeft() - getPaddingRight();
            float textContentWidth = textPaint.measureText(text);
            float textWidth = textContentWidth > textWidthMax ? textWidthMax : textContentWidth;

            float left = (rectW - textWidth) / 2 - getPaddingLeft();
            float top = (rectH - textHeight) / 2 - getPaddingTop();

            rect.set(left, top, left + textWidth + getPaddingRight() * 2, top + textHeight + getPaddingBottom() * 2);
        }
    }

    /**
     * Corner radius of 8 dp converted to pixels and rounded to nearest.
     */
    private int cornerRadiusPx() {
        float px = 8.0f;
        float dp = getResources().getDisplayMetrics().density;
        return (int) (px * dp + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so the text paints over the shape.
        if (getText() != null && getText().length() > 0) {
            initRectF(getText().toString());
            canvas.drawRoundRect(rect, cornerRadiusPx(), cornerRadiusPx(), borderPaint);
        }
        super.onDraw(canvas);
    }
}
