/*
 * A package-private TextView that, for String text which is wider than the view and wraps, draws
 * every line on a fixed grid of character cells. Each cell is at least the width of one reference
 * glyph, and narrower characters are centred in their cell. The block is centred horizontally
 * using a width derived from the first line. Text that fits on one line, or is not a String, uses
 * normal centred TextView drawing, and text colour is mirrored into the paint.
 */
package net.fennora.sytaren.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.fennora.sytaren.utils.L;

class AutoAlignCenterTextView2 extends AppCompatTextView {

    /**
     * Grid width used to centre every line: one cell per character of the first line.
     */
    private float textBlockWidth = 0;
    private float cellWidth = 0;

    public AutoAlignCenterTextView2(Context context) {
        this(context, null);
    }

    public AutoAlignCenterTextView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoAlignCenterTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setGravity(Gravity.CENTER);
        setTextColor(getCurrentTextColor());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence cs = getText();
        if (!(cs instanceof String)) {
            super.onDraw(canvas);
            return;
        }
        int measuredWidth = getMeasuredWidth();
        getPaint().setTextAlign(Paint.Align.LEFT);
        float textWidth = getPaint().measureText(cs.toString());
        L.d("AutoAlignCenterTextView", "onDraw() measureWidth: " + measuredWidth + " textWidth: " + textWidth + " gravity: " + getGravity());
        if (textWidth > measuredWidth && getLayout().getLineCount() != 1) {
            String text = (String) cs;
            Layout layout = getLayout();
            int lineCount = layout.getLineCount();
            for (int i = 0; i < lineCount; i++) {
                int lineBaseline = layout.getLineBaseline(i);
                int lineOffset = lineBaseline + getPaddingTop();
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                if (i == 0) {
                    cellWidth = StaticLayout.getDesiredWidth("国", getPaint());
                    textBlockWidth = cellWidth * lineEnd;
                }
                String lineString = text.substring(lineStart, lineEnd);
                float desiredWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                if (lineString.length() < 1) { //如果文本长度小于1（基本空行）就跳过该行
                    continue;
                }
                // Content width in pixels, not a character count.
                int len = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                // The same start x serves every line, e.g. (300-240)/2+10 = 40, so shorter lines
                // sit left-aligned inside the centred block.
                float x = (len - textBlockWidth) / 2 + getPaddingLeft();
                for (int j = 0; j < lineString.length(); j++) {
                    String c = String.valueOf(lineString.charAt(j));
                    float cw = StaticLayout.getDesiredWidth(c, getPaint());
                    // A narrower char is centred, e.g. 10 px in a 20 px cell is drawn 5 px in and
                    // still advances 20 px.
                    if (cw < cellWidth) {
                        canvas.drawText(c, x + (cellWidth - cw) / 2, lineOffset, getPaint());
                        cw = cellWidth;
                    } else {
                        // A char at least as wide as the cell is drawn at the cell's left edge and
                        // advances by its own width.
                        canvas.drawText(c, x, lineOffset, getPaint());
                    }
                    x += cw;
                }
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        getPaint().setColor(color);
    }
}
