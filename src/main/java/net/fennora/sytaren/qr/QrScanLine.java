/*
 * Draws a horizontal line that sweeps down a scan rectangle, with a gradient fading from
 * transparent at both ends to the theme's navy colour. setRect supplies the rectangle, puts the
 * line at its top and resumes drawing. onDraw then moves the line and schedules a redraw about
 * every 16 ms until pause is called. Nothing is drawn before setRect has received a rectangle.
 */
package net.fennora.sytaren.qr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.ThemeManager;

public class QrScanLine extends View {
    /**
     * 3 dp converted to pixels; the line is this tall and moves twice this distance each frame.
     */
    private final int lineThickness;
    private Rect scanRect;
    private Drawable lineDrawable;
    /**
     * Y of the line's top edge in view coordinates, kept from scanRect.top up to just below its
     * bottom.
     */
    private int scrollOffset;
    private boolean paused;

    public QrScanLine(Context context) {
        this(context, null);
    }

    public QrScanLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrScanLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        int[] colors = new int[3];
        // 0 is fully transparent in ARGB, so both ends of the line fade out.
        colors[0] = 0;
        colors[1] = ThemeManager.get().getTheme(getContext()).color(R.color.c_navy);
        colors[2] = 0;
        GradientDrawable lineDrawable = new GradientDrawable();
        lineDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        lineDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        lineDrawable.setShape(GradientDrawable.RECTANGLE);
        lineDrawable.setColors(colors);
        this.lineDrawable = lineDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paused || scanRect == null || lineDrawable == null) {
            return;
        }
        // Move the line down each frame and wrap back to the top of the scan area
        scrollOffset += lineThickness * 2;
        // Example: thickness 9 px, top 100, height 300. The offset goes 118, 136, and so on; once
        // it reaches 400 it jumps back to 100.
        if (scrollOffset >= scanRect.top + scanRect.height()) {
            scrollOffset = scanRect.top;
        }

        lineDrawable.setBounds(scanRect.left, scrollOffset, scanRect.right, scrollOffset + lineThickness);
        lineDrawable.draw(canvas);
        // The next frame is scheduled only from here, so pausing or a null rect ends the loop at
        // the next draw.
        postInvalidateDelayed(16);
    }

    public void pause() {
        paused = true;
        // The redraw hits the early return in onDraw, which also stops the repeating invalidation.
        invalidate();
    }

    public void setRect(Rect newRect) {
        // A null rect is ignored, keeping the previous rect and pause state.
        if (newRect == null) {
            return;
        }
        scanRect = newRect;
        scrollOffset = newRect.top;
        paused = false;
        invalidate();
    }
}
