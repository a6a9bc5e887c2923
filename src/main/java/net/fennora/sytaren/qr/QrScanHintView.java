package net.fennora.sytaren.qr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of the QR scan screen: dims everything outside the scan frame, marks the frame's corners
 * and writes the hint under it. Extra finder rects (e.g. spots found by the scanner) are outlined.
 */
public class QrScanHintView extends View {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final List<Rect> finderRects = new ArrayList<>();
    private String hint;

    public QrScanHintView(Context context) {
        this(context, null);
    }

    public QrScanHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrScanHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setColor(0x99000000);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(dp(3));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The scan frame (in this view's coordinates), the finder rects and the hint text. */
    public void setRect(Rect centerRect, List<Rect> finderRect, String hintText) {
        // frame is a copy, so later changes to centerRect do not show. A null centerRect gives an
        // empty frame, and then nothing is drawn.
        frame.set(centerRect == null ? new Rect() : centerRect);
        finderRects.clear();
        if (finderRect != null) {
            // The Rect objects are shared, not copied, so changing one elsewhere shows at the next
            // draw.
            finderRects.addAll(finderRect);
        }
        hint = hintText;
        invalidate();
    }

    public Rect getFrame() {
        // Returns a copy, so callers can only move the frame through setRect().
        return new Rect(frame);
    }

    public String getHint() {
        return hint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty frame draws no mask, no corners and no hint.
        if (frame.isEmpty()) {
            return;
        }
        canvas.save();
        // Clipping away the frame keeps the dim mask outside it; restore() lifts the clip before
        // the corners are drawn.
        canvas.clipRect(frame, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        canvas.restore();

        // Each corner arm is an eighth of the shorter side, e.g. 32 px for a 256x400 frame.
        float len = Math.min(frame.width(), frame.height()) / 8f;
        Path corners = new Path();
        corners.moveTo(frame.left, frame.top + len);
        corners.lineTo(frame.left, frame.top);
        corners.lineTo(frame.left + len, frame.top);
        corners.moveTo(frame.right - len, frame.top);
        corners.lineTo(frame.right, frame.top);
        corners.lineTo(frame.right, frame.top + len);
        corners.moveTo(frame.right, frame.bottom - len);
        corners.lineTo(frame.right, frame.bottom);
        corners.lineTo(frame.right - len, frame.bottom);
        corners.moveTo(frame.left + len, frame.bottom);
        corners.lineTo(frame.left, frame.bottom);
        corners.lineTo(frame.left, frame.bottom - len);
        canvas.drawPath(corners, cornerPaint);

        for (Rect rect : finderRects) {
            // A finder rect equal to the frame is skipped, since the corners already mark it.
            if (!rect.equals(frame)) {
                canvas.drawRect(rect, cornerPaint);
            }
        }
        if (hint != null && !hint.isEmpty()) {
            // The baseline sits 32dp below the frame, and the CENTER align centres the text on the
            // frame.
            canvas.drawText(hint, frame.centerX(), frame.bottom + dp(32), textPaint);
        }
    }
}
