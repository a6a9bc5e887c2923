package com.calrorel.gkdnavi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim bar of the video editor: two thumbs choose the kept part of the video, in percent of
 * its duration (0 to 100). Dragging a thumb tells the RangeSliderListener its new value; the thumbs
 * never cross.
 */
public class MaterialRangeSlider extends View {

    public static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int selectedMin = 0;
    private int selectedMax = MAX;
    /**
     * Only stored for callers. The thumbs stay in percent and are never converted here.
     */
    private long duration;
    /**
     * -1 means no drag, 0 the min thumb, 1 the max thumb.
     */
    private int dragging = -1;
    private RangeSliderListener listener;

    public MaterialRangeSlider(Context context) {
        this(context, null);
    }

    public MaterialRangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The track is inset by this radius at both ends, so a thumb at 0 or 100 is drawn whole.
        thumbRadius = 10 * density;
        trackPaint.setColor(0xFFBDBDBD);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(0xFFFF9800);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(0xFFFF9800);
    }

    public void setRangeSliderListener(RangeSliderListener listener) {
        this.listener = listener;
    }

    /** A new video: both thumbs go back to its ends. */
    public void setDuration(long duration) {
        this.duration = duration;
        // The listener is not told of this reset.
        selectedMin = 0;
        selectedMax = MAX;
        invalidate();
    }

    public long getDuration() {
        return duration;
    }

    public int getSelectedMin() {
        return selectedMin;
    }

    public int getSelectedMax() {
        return selectedMax;
    }

    private float xOf(int value) {
        float width = getWidth() - 2 * thumbRadius;
        // Example: width 220px, radius 10 gives a 200px track, and value 50 maps to x = 10 + 100 =
        // 110.
        return thumbRadius + width * value / MAX;
    }

    private int valueOf(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // Before layout, or when narrower than two thumbs, every touch reads as 0.
        if (width <= 0) return 0;
        // Clamped, so touches past either end pin to 0 or 100. Example: x = 60, radius 10, track
        // 200 gives round(50 * 100 / 200) = 25.
        return Math.max(0, Math.min(MAX, Math.round((x - thumbRadius) * MAX / width)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, trackPaint);
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, rangePaint);
        canvas.drawCircle(xOf(selectedMin), y, thumbRadius, thumbPaint);
        canvas.drawCircle(xOf(selectedMax), y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled: the touch is not consumed and the thumbs stay put.
        if (!isEnabled()) return false;
        int value = valueOf(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie, the side of the touch decides.
                dragging = Math.abs(value - selectedMin) < Math.abs(value - selectedMax)
                        || (value < selectedMin) ? 0 : 1;
                // Keeps a scrolling parent from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    // Holds min at least one below max so the thumbs never meet. The listener
                    // hears only real changes.
                    int min = Math.min(value, selectedMax - 1);
                    if (min != selectedMin && min >= 0) {
                        selectedMin = min;
                        if (listener != null) listener.onMinChanged(min);
                    }
                } else if (dragging == 1) {
                    // Holds max at least one above min, for the same reason.
                    int max = Math.max(value, selectedMin + 1);
                    if (max != selectedMax && max <= MAX) {
                        selectedMax = max;
                        if (listener != null) listener.onMaxChanged(max);
                    }
                }
                // Redraws even when no value changed.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After release, moves do nothing until the next down picks a thumb.
                dragging = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Told when a thumb moves, with its new value in percent. */
    public interface RangeSliderListener {
        void onMinChanged(int min);

        void onMaxChanged(int max);
    }
}
