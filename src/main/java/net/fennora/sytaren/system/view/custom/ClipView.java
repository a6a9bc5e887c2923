/*
 * Draws a dark mask over the whole view except a centred square, then a 2-pixel white outline
 * around that square. The square's side is the view width minus a margin on each side, and the
 * square is centred vertically.
 */
package net.fennora.sytaren.system.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.fennora.sytaren.system.R;

public class ClipView extends View {
    private Paint mPaint;

    /**
     * This is recomputed from a dimension resource on every draw, so any value set from outside is
     * overwritten before it is used.
     */
    public int BORDERDISTANCE;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        BORDERDISTANCE = (int) getResources().getDimension(R.dimen.x100);

        int width = getWidth();
        int height = getHeight();

        // With width 1080, height 1920 and a margin of 100, the side is 880, so the top band ends
        // at 520 and the bottom band starts at 1400.
        int longSide = width - BORDERDISTANCE * 2;

        if (longSide > width) {
            longSide = (int) (width - getResources().getDimension(R.dimen.x100));
            BORDERDISTANCE = (width - longSide) / 2;
        }

        // Opaque dark fill for the mask around the square.
        mPaint.setColor(0xff0e0e19);
        // The four rectangles cover the areas above, below, left of and right of the square,
        // leaving the square itself clear.
        canvas.drawRect(0, 0, width, (height - longSide) / 2, mPaint);
        canvas.drawRect(0, (height + longSide) / 2, width, height, mPaint);
        canvas.drawRect(0, (height - longSide) / 2, BORDERDISTANCE, (height + longSide) / 2, mPaint);
        canvas.drawRect(BORDERDISTANCE + longSide, (height - longSide) / 2, width, (height + longSide) / 2, mPaint);

        mPaint.setColor(0xffffffff);
        mPaint.setStrokeWidth(2);
        canvas.drawLine(BORDERDISTANCE, (height - longSide) / 2, width - BORDERDISTANCE,
                (height - longSide) / 2, mPaint);
        canvas.drawLine(BORDERDISTANCE, (height + longSide) / 2, width - BORDERDISTANCE,
                (height + longSide) / 2, mPaint);
        canvas.drawLine(BORDERDISTANCE, (height - longSide) / 2, BORDERDISTANCE,
                (height + longSide) / 2, mPaint);
        canvas.drawLine(width - BORDERDISTANCE, (height - longSide) / 2, width - BORDERDISTANCE,
                (height + longSide) / 2, mPaint);
    }
}
