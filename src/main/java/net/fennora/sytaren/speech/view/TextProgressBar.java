package net.fennora.sytaren.speech.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a centred label (the voice pack buttons: "use", "download 35%").
 */
public class TextProgressBar extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private String text = "";

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is the default, so the bar fills rather than spins.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        // 14sp in pixels, so the text follows the user's font scale.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        // Null becomes empty, which onDraw skips.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text.isEmpty()) {
            return;
        }
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Centres the drawn bounds of the text. Subtracting left and bottom turns bounds into the
        // baseline origin. For example, with height 40 and bounds top -14, bottom 3: y = 28.5 - 3
        // = 25.5, and the glyphs span 11.5 to 28.5.
        float x = (getWidth() - bounds.width()) / 2f - bounds.left;
        float y = (getHeight() + bounds.height()) / 2f - bounds.bottom;
        canvas.drawText(text, x, y, textPaint);
    }
}
