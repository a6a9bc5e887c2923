/*
 * Draws a translucent debug overlay. It shows the last touch point as white crosshair lines with a
 * numeric readout. It also shows four small square markers near the top-right, the centre, the
 * bottom-left and the bottom-right, each labelled with its top-left pixel coordinate; a marker
 * switches to the highlight colour while the touch point lies inside it. Whether anything is drawn
 * depends on debugEnabled, which is read from DebugManager at construction and updated by a
 * callback that is registered only while the view is attached. dispatchTouchEvent records the
 * point, onSizeChanged rebuilds the bounds and markers, and onDraw renders from that shared state.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.utils.L;

public class DebugFingerTouchView extends View {
    private Paint paint;
    /**
     * Set to (0,0,w,h) in onSizeChanged. Until the first size change it is empty, so the crosshair
     * range checks in onDraw reject every point.
     */
    private RectF bounds = new RectF();// 区域
    /**
     * Holds the last touch in view coordinates. It is reset to (0,0) when the debug flag changes,
     * and onDraw's strict "greater than 0" checks then hide the crosshair.
     */
    private PointF touchPoint = new PointF();// 触摸点
    /**
     * Rebuilt from scratch on every size change, in the order top-right, centre, bottom-left,
     * bottom-right.
     */
    private List<Arguments> markers = new ArrayList<>();
    /**
     * Black at alpha 0x60, which dims the content underneath while the overlay is enabled.
     */
    private int backgroundColor = Color.argb(0x60, 0x00, 0x00, 0x00);
    private int lineColor = Color.argb(0x90, 0xFF, 0xFF, 0xFF);
    private int highlightColor = Color.WHITE;
    /**
     * Starts from DebugManager's current value; after construction it changes only through
     * debugCallback.
     */
    private boolean debugEnabled;

    public DebugFingerTouchView(Context context) {
        this(context, null);
    }

    public DebugFingerTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugFingerTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        L.d("DebugFingerTouchView", "DebugFingerTouchView: " + this);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(2f);
        // Converts 15dp to pixels with the current display density, for example 30px at density 2.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));

        debugEnabled = DebugManager.get().isDebugTouchCoord();
    }

    /**
     * Records the coordinates before normal dispatch, so the overlay follows the finger even when
     * a child consumes the event. The value returned is whatever default dispatch returns.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (debugEnabled) {
            touchPoint.set(ev.getX(), ev.getY());
            invalidate();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.d("DebugFingerTouchView", "onAttachedToWindow: " + this);
        // Pairs with the unregister in onDetachedFromWindow, so the view receives flag changes
        // only while attached.
        DebugManager.get().registerCallback(debugCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.d("DebugFingerTouchView", "onDetachedFromWindow: " + this);
        DebugManager.get().unregisterCallback(debugCallback);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.debugEnabled) {
            canvas.drawColor(backgroundColor);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            for (int i = 0; i < markers.size(); i++) {
                Arguments arguments = markers.get(i);
                RectF rect = arguments.rect;
                // RectF.contains counts the left and top edges as inside and the right and bottom
                // edges as outside.
                int color = rect.contains(touchPoint.x, touchPoint.y) ? arguments.pressedColor : arguments.normalColor;
                paint.setColor(color);
                canvas.drawRect(rect, paint);
                paint.setTextAlign(arguments.align);
                // The label prints the marker's left and top truncated to int. It is drawn at the
                // anchor that was precomputed in onSizeChanged, with that marker's alignment.
                canvas.drawText(String.format("(%s,%s)", (int) rect.left, (int) rect.top), arguments.textX, arguments.textY, paint);
            }
            float x = touchPoint.x;
            // The crosshair is drawn only when the point lies strictly inside on both axes.
            // Because bounds starts at 0, comparing against width and height is the same as
            // comparing against right and bottom. A coordinate of exactly 0, including the reset
            // value, hides the crosshair.
            if (x > 0 && x < bounds.width()) {
                float y = touchPoint.y;
                if (y > 0 && y < bounds.height()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawLine(bounds.left, touchPoint.y, bounds.right, touchPoint.y, paint);
                    canvas.drawLine(touchPoint.x, bounds.top, touchPoint.x, bounds.bottom, paint);
                    paint.setTextAlign(Paint.Align.CENTER);
                    float fontHeight = fontMetrics.bottom - fontMetrics.top;
                    // Centred horizontally, with its baseline one font height (bottom minus top)
                    // above the bottom edge. The coordinates are printed as floats, for example
                    // (540.5,960.0).
                    canvas.drawText(String.format("(%s,%s)", touchPoint.x, touchPoint.y), bounds.centerX(), bounds.height() - fontHeight, paint);
                }
            }
        } else {
            // With the default SRC_OVER mode a transparent fill changes no pixels, so a disabled
            // overlay shows only what super.onDraw drew.
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.bounds = new RectF(0, 0, w, h);
        // Clearing first stops repeated size changes from stacking duplicate markers.
        markers.clear();
        // The marker side is 6dp, for example 12px at density 2, which gives an offset of 6px.
        float markerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        float offset = markerWidth / 2;
        float centerX = bounds.width() / 2;
        float centerY = bounds.height() / 2;
        {
            // 右上角
            RectF rect = new RectF();
            // Traced with width 1080 and a 12px side: left 1056, right 1068, top 12, bottom 24.
            // The label is right-aligned at x 1056 with its baseline at y 36, just below the
            // square.
            rect.left = bounds.width() - markerWidth * 2;
            rect.right = rect.left + markerWidth;
            rect.top = markerWidth;
            rect.bottom = rect.top + markerWidth;
            markers.add(new Arguments(rect, lineColor, highlightColor, Paint.Align.RIGHT, rect.left, rect.bottom + markerWidth));
        }
        {
            // 中间
            RectF rect = new RectF();
            // Centred on the view centre. The label starts at the square's right edge with its
            // baseline at the square's top.
            rect.left = centerX - offset;
            rect.right = rect.left + markerWidth;
            rect.top = centerY - offset;
            rect.bottom = rect.top + markerWidth;
            markers.add(new Arguments(rect, lineColor, highlightColor, Paint.Align.LEFT, rect.right, rect.top));
        }
        {
            // 左下角
            RectF rect = new RectF();
            rect.left = markerWidth;
            rect.right = rect.left + markerWidth;
            // Placed two marker sides above the bottom edge, matching the top-right marker's inset
            // from the right.
            rect.top = bounds.height() - markerWidth * 2;
            rect.bottom = rect.top + markerWidth;
            markers.add(new Arguments(rect, lineColor, highlightColor, Paint.Align.LEFT, rect.right, rect.top));
        }
        {
            // 右下角
            RectF rect = new RectF();
            // Uses the same horizontal inset as the top-right marker and the same vertical inset
            // as the bottom-left marker. Its label ends at the square's left edge.
            rect.left = bounds.width() - markerWidth * 2;
            rect.right = rect.left + markerWidth;
            rect.top = bounds.height() - markerWidth * 2;
            rect.bottom = rect.top + markerWidth;
            markers.add(new Arguments(rect, lineColor, highlightColor, Paint.Align.RIGHT, rect.left, rect.top));
        }
    }

    /**
     * Stores the new flag and clears the touch point, so a stale crosshair does not reappear when
     * debugging is re-enabled. postInvalidate is used because it may be called off the UI thread.
     */
    private DebugManager.Callback debugCallback = new DebugManager.Callback() {
        @Override
        public void onDebugTouchCoordChanged(boolean enable) {
            L.d("DebugFingerTouchView", "onDebugTouchCoordChanged: " + enable);
            debugEnabled = enable;
            touchPoint.set(0, 0);
            postInvalidate();
        }
    };

    /**
     * Per-marker drawing data: the square, its untouched and touched colours, the text alignment
     * and the text anchor point.
     */
    private class Arguments {
        RectF rect;
        int normalColor;
        int pressedColor;
        Paint.Align align;
        float textX;
        float textY;

        Arguments(RectF rect, int normalColor, int pressedColor, Paint.Align align, float textX, float textY) {
            this.rect = rect;
            this.normalColor = normalColor;
            this.pressedColor = pressedColor;
            this.align = align;
            this.textX = textX;
            this.textY = textY;
        }
    }
}
