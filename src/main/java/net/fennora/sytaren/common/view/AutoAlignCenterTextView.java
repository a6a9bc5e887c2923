/*
 * A TextView with centred gravity that justifies wrapped String text. When the whole string
 * measures wider than the view and the layout has more than one line, every line but the last is
 * spread across the content width and the last line is drawn left-aligned. Otherwise, or when
 * alignment is turned off through setEnableAlign, the normal centred TextView drawing runs. Text
 * colour is mirrored into the paint that the custom drawing uses.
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

public class AutoAlignCenterTextView extends AppCompatTextView {

    private float cellWidth = 0;
    private boolean enableAlign = true;

    public AutoAlignCenterTextView(Context context) {
        this(context, null);
    }

    public AutoAlignCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoAlignCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Centre gravity only shows in the fallback path; the custom path positions every
        // character itself.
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
        if (!enableAlign) {
            super.onDraw(canvas);
            return;
        }
        int measuredWidth = getMeasuredWidth();
        // Left alignment makes each drawText x value the glyph's left edge, which the
        // per-character advance relies on.
        getPaint().setTextAlign(Paint.Align.LEFT);
        // Width of the full string on one line, compared with the whole measured width including
        // padding.
        float textWidth = getPaint().measureText(cs.toString());
        L.d("AutoAlignCenterTextView", "onDraw() measureWidth: " + measuredWidth + " textWidth: " + textWidth + " gravity: " + getGravity());
        // Both conditions must hold, e.g. a 400 px string in a 300 px view that wraps to 2 lines
        // takes the custom path; fitting or single-line text uses super.
        if (textWidth > measuredWidth && getLayout().getLineCount() != 1) {
            String text = (String) cs;
            Layout layout = getLayout();
            int lineCount = layout.getLineCount();
            for (int i = 0; i < lineCount; i++) {
                int lineBaseline = layout.getLineBaseline(i);
                int lineOffset = lineBaseline + getPaddingTop();
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                if (i == layout.getLineCount() - 1) {
                    //如果是最后一行则直接左对齐
                    String lastContent = text.substring(lineStart);
                    canvas.drawText(lastContent, getPaddingLeft(), lineOffset, getPaint());
                } else {
                    if (i == 0) {
                        // Width of a reference glyph, recomputed from the current paint on each
                        // draw.
                        cellWidth = StaticLayout.getDesiredWidth("国", getPaint());
                    }
                    String lineString = text.substring(lineStart, lineEnd);
                    float desiredWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                    if (lineString.length() < 1) { //如果文本长度小于1（基本空行）就跳过该行
                        continue;
                    }
                    int len = lineString.length() - 1;
                    float x = getPaddingLeft();
                    // A line ending in a newline is drawn left-aligned as is, like the last line.
                    if (lineString.lastIndexOf("\n") == len) {
                        canvas.drawText(lineString, x, lineOffset, getPaint());
                    } else {
                        // Leftover content width divided among the gaps, e.g. (300-240-20)/4 = 10
                        // px after each of the first four of five chars.
                        float d = (getMeasuredWidth() - desiredWidth - getPaddingLeft() - getPaddingRight()) / len;
                        for (int j = 0; j < lineString.length(); j++) {
                            String c = String.valueOf(lineString.charAt(j));
                            float cw = StaticLayout.getDesiredWidth(c, getPaint());
                            canvas.drawText(c, x, lineOffset, getPaint());
                            x += cw + d;
                        }
                    }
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

    /**
     * Takes effect on the next draw; false always uses the standard centred rendering.
     */
    public void setEnableAlign(boolean enableAlign) {
        this.enableAlign = enableAlign;
    }
}
