/*
 * Draws a semi-transparent bold text watermark across the centre of the view, tilted by a fixed
 * rotation; setWaterMarkText supplies the text and shows or hides the view.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 版本水印
 */
public class VersionWaterMarkView extends View {
    private Paint paint;
    /**
     * Canvas rotation in degrees; 345 turns the text 15 degrees counterclockwise on screen.
     */
    private int textRotation = 345;
    private String waterMarkText;

    public VersionWaterMarkView(Context context) {
        this(context, null);
    }

    public VersionWaterMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VersionWaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(false);
        setFocusableInTouchMode(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 80 of 255 makes the white text faint; the size is 48 dp converted to pixels.
        paint.setColor(Color.argb(80, 255, 255, 255));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(waterMarkText)) {
            canvas.save();
            // The origin moves to the centre before rotating, so the text, drawn centre-aligned at
            // the origin, turns about the middle of the view.
            canvas.translate(getWidth() / 2, getHeight() / 2);
            canvas.rotate(textRotation);
            canvas.drawText(waterMarkText, 0, 0, paint);
            canvas.restore();
        }
    }

    public void setWaterMarkText(String text) {
        // Empty or null text hides the view and returns without replacing the stored text.
        if (TextUtils.isEmpty(text)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        waterMarkText = text;
        invalidate();
    }
}
