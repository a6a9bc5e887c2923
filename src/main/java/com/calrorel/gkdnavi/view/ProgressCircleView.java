package com.calrorel.gkdnavi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The download button of a file cell: an icon (download, pause, resume, done...), a progress ring
 * around it while a download runs, or a short text instead of the icon.
 */
public class ProgressCircleView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Drawable icon;
    private int progress;
    private boolean progressEnable;
    private String text;

    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0x40FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xFFFF8C00);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIcon(int resId) {
        // 0 clears the icon. Text is cleared too, because text would be drawn instead of the icon.
        icon = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        text = null;
        invalidate();
    }

    /** 0-100 */
    public void setProgress(int progress) {
        // Clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** whether the progress ring shows */
    public void setProgressEnable(boolean enable) {
        this.progressEnable = enable;
        invalidate();
    }

    /**
     * Non-null text replaces the icon in onDraw; null shows the icon again.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Not laid out yet: nothing to draw.
        if (size <= 0) {
            return;
        }
        // Example: a 48px square gives stroke 4 and r = 24 - 4 = 20. The stroke, centred on r,
        // spans 18 to 22 and stays inside the view.
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2f - stroke;
        if (progressEnable) {
            ringPaint.setStrokeWidth(stroke);
            progressPaint.setStrokeWidth(stroke);
            canvas.drawCircle(cx, cy, r, ringPaint);
            oval.set(cx - r, cy - r, cx + r, cy + r);
            // Starts at 12 o'clock (-90 degrees) and runs clockwise. Example: progress 25 sweeps
            // 90 degrees.
            canvas.drawArc(oval, -90, 360f * progress / 100f, false, progressPaint);
        }
        if (text != null) {
            textPaint.setTextSize(size / 4f);
            // The text baseline sits a third of the text size below centre, which roughly centres
            // it. Example: size 48 gives 12px text with its baseline 4px below centre.
            canvas.drawText(text, cx, cy + textPaint.getTextSize() / 3f, textPaint);
        } else if (icon != null) {
            // The icon is a square of side 1.2 r, kept inside the ring. Example: r = 20 gives half
            // 12, a 24px icon.
            int half = (int) (r * 0.6f);
            icon.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            icon.draw(canvas);
        }
    }
}
