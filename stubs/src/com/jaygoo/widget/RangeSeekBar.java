// Stand-in for RangeSeekBar (com.jaygoo.widget): a seek bar with one thumb over [min, max] and a
// bubble with the formatted value while it is dragged. The listener gets the thumb's value as
// leftValue and the range start as rightValue.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final SeekBar leftSeekBar = new SeekBar(), rightSeekBar = new SeekBar();
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG), progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            thumb = new Paint(Paint.ANTI_ALIAS_FLAG), text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float min = 0, max = 100, value = 0;
    private boolean dragging;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) { this(context, null); }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        track.setColor(0xFFD7D7D7);
        track.setStrokeWidth(2 * density);
        track.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF4BD962);
        progressPaint.setStrokeWidth(2 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumb.setColor(0xFFFFFFFF);
        thumb.setShadowLayer(2 * density, 0, density, 0x40000000);
        text.setColor(0xFF333333);
        text.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public SeekBar getLeftSeekBar() { return leftSeekBar; }
    public SeekBar getRightSeekBar() { return rightSeekBar; }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) { this.listener = listener; }

    public void setRange(float min, float max) {
        if (max <= min) throw new IllegalArgumentException("max must be greater than min");
        this.min = min;
        this.max = max;
        setValue(value, false);
    }

    public float getMinProgress() { return min; }
    public float getMaxProgress() { return max; }

    public void setProgress(float value) { setValue(value, false); }

    private void setValue(float v, boolean fromUser) {
        value = Math.max(min, Math.min(max, v));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, value, min, fromUser);
    }

    private float thumbRadius() { return 10 * density; }
    private float lineLeft() { return getPaddingLeft() + thumbRadius(); }
    private float lineRight() { return getWidth() - getPaddingRight() - thumbRadius(); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (thumbRadius() * 2 + text.getTextSize() * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() - getPaddingBottom() - thumbRadius() - density;
        float x = lineLeft() + (lineRight() - lineLeft()) * (value - min) / (max - min);
        canvas.drawLine(lineLeft(), cy, lineRight(), cy, track);
        canvas.drawLine(lineLeft(), cy, x, cy, progressPaint);
        canvas.drawCircle(x, cy, thumbRadius(), thumb);
        if (dragging) canvas.drawText(leftSeekBar.format(value), x, cy - thumbRadius() - text.getTextSize() / 2, text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float v = min + (max - min) * (event.getX() - lineLeft()) / Math.max(1f, lineRight() - lineLeft());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, true);
                setValue(v, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setValue(v, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) setValue(v, true); else invalidate();
                if (listener != null) listener.onStopTrackingTouch(this, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
