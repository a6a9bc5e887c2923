package com.calrorel.camera.novatek.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A compass dial over the preview: the ring with N/E/S/W, turned so that north points to north
 * for the heading set with {@link #setVal(float)} (degrees, as the orientation sensor gives them).
 */
public class ChaosCompassView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint northPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float heading;

    public ChaosCompassView(Context context) {
        this(context, null);
    }

    public ChaosCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        northPaint.setColor(Color.RED);
    }

    public void setVal(float heading) {
        this.heading = heading;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring takes 90% of the half of the shorter side. For example, a 200x100 view gives a
        // centre of (100, 50) and r = 45.
        float r = Math.min(cx, cy) * 0.9f;
        // Before layout the width and height are 0, so nothing is drawn.
        if (r <= 0) {
            return;
        }
        // The stroke and the text scale with the ring, so the dial looks the same at any size.
        ringPaint.setStrokeWidth(r / 20f);
        textPaint.setTextSize(r / 3.5f);
        canvas.drawCircle(cx, cy, r, ringPaint);
        canvas.save();
        // Turning the canvas by minus the heading keeps N pointing north while the device turns.
        canvas.rotate(-heading, cx, cy);
        String[] marks = {"N", "E", "S", "W"};
        for (int i = 0; i < 4; i++) {
            // drawText takes y as the baseline. Adding a third of the text size lowers the letter
            // to about the middle of its spot. Only N uses the red paint.
            canvas.drawText(marks[i], cx, cy - r * 0.6f + textPaint.getTextSize() / 3, i == 0 ? northPaint : textPaint);
            // Each turn of 90 degrees clockwise puts the next letter (E, S, W) at the same drawing
            // point.
            canvas.rotate(90, cx, cy);
        }
        // Undoes the heading turn and the four quarter turns, so later drawing is not rotated.
        canvas.restore();
    }
}
