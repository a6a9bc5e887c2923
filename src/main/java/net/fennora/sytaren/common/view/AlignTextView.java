/*
 * A TextView that draws plain String text justified. Each line except the last is stretched to the
 * content width by spreading the leftover width evenly between its characters. The last line, and
 * any line ending in a newline, is drawn left-aligned as is. Text that is not a String, such as
 * spanned text, falls back to the normal TextView drawing. Text colour is copied into the paint
 * because all custom drawing goes through getPaint().
 */
package net.fennora.sytaren.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlignTextView extends TextView {
    public AlignTextView(Context context) {
        this(context, null);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Re-applies the current colour so the overridden setTextColor also copies it into the
        // paint.
        setTextColor(getCurrentTextColor());
    }

    /**
     * 绘制两端对齐的一行文本（以换行符结尾或只有一个字符时直接画上去，否则把剩余宽度均分到字符间）
     *
     * @param canvas     画布
     * @param lineText   一行的文本
     * @param baseLine   baseLine
     * @param textWidth  一行文本的宽度
     */
    private void drawJustifiedText(Canvas canvas, String lineText, float baseLine, float textWidth) {
        if (lineText.length() < 1) { //如果文本长度小于1（基本空行）就直接返回
            return;
        }
        float x = getPaddingLeft();
        // Despite its name, this flag is true only for a line ending in '\n', i.e. a hard line
        // break.
        boolean isEndWithEllipsize = lineText.charAt(lineText.length() - 1) == '\n';
        int len = lineText.length() - 1;
        if (isEndWithEllipsize || len == 0) {
            //以换行符结尾或整行只有一个字符时直接画上去
            canvas.drawText(lineText, x, baseLine, getPaint());
            return;
        }
        // Gap added after each character, e.g. width 300, padding 10+10, line width 250, 6 chars:
        // (300-250-20)/5 = 6, so the last character ends at the right padding edge.
        float d = (getMeasuredWidth() - textWidth - getPaddingLeft() - getPaddingRight()) / len;
        for (int i = 0; i < lineText.length(); i++) {
            String c = String.valueOf(lineText.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, baseLine, getPaint());
            x += cw + d;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence cs = getText();
        // Spanned or other non-String text keeps the default drawing, since substring indexes
        // below assume a String.
        if (!(cs instanceof String)) {
            super.onDraw(canvas);
            return;
        }
        String text = (String) cs;
        Layout layout = getLayout();
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int lineBaseline = layout.getLineBaseline(i);
            // Layout baselines are relative to the text area, so top padding is added to get
            // canvas coordinates.
            int lineOffset = lineBaseline + getPaddingTop();
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            if (i == layout.getLineCount() - 1) {
                //如果是最后一行则直接左对齐
                String lastContent = text.substring(lineStart);
                canvas.drawText(lastContent, getPaddingLeft(), lineOffset, getPaint());
            } else {
                String lineString = text.substring(lineStart, lineEnd);
                // Natural width of the line range, used above to compute how much space is left to
                // spread.
                float desiredWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                drawJustifiedText(canvas, lineString, lineOffset, desiredWidth);
            }
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        getPaint().setColor(color);
    }
}
