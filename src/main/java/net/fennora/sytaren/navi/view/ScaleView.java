/*
 * Draws a map scale bar from the current zoom of an AMap delegate: a label centred above a
 * horizontal line with a tick at each end. The owner calls onCameraChange after camera moves. That
 * call picks a round distance for the integer zoom level, converts it to pixels using the ground
 * resolution at the map centre's latitude, stores the length and label, and requests a redraw.
 * onDraw draws only once the length, label and base point are all set and positive; the base point
 * comes from onSizeChanged or setBasePoint.
 */
package net.fennora.sytaren.navi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.VirtualEarthProjection;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;

import net.fennora.sytaren.utils.DimenUtil;

public class ScaleView extends View {
    private final IPoint centerPoint = new IPoint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final float tickHeight;
    private final float textOffset;
    private int scaleLength;
    private float baseX;
    private float baseY;
    private String scaleText;
    private IAMapDelegate mapDelegate;

    /**
     * Indexed by integer zoom level, from 10,000 km at index 0 down to 5 m at index 20. A level of
     * 21 or more throws inside onCameraChange's try block and leaves the previous bar unchanged.
     */
    private static final int[] SCALE_DISTANCES = {
            10_000_000, 5_000_000, 2_000_000, 1_000_000, 500_000,
            200_000, 100_000, 50_000, 30_000, 20_000,
            10_000, 5000, 2000, 1000, 500,
            200, 100, 50, 25, 10,
            5
    };

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(DimenUtil.dp2Pixel(context, 1.2f));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(DimenUtil.dp2Pixel(context, 10));
        tickHeight = DimenUtil.dp2Pixel(context, 2);
        textOffset = DimenUtil.dp2Pixel(context, 6);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // baseX is a fixed 20 px rather than dp, and the baseline sits 4 dp above the bottom edge.
        baseX = 20;
        baseY = h - DimenUtil.dp2Pixel(getContext(), 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scaleLength > 0 && scaleText != null && scaleText.length() > 0 && baseX > 0 && baseY > 0) {
            textPaint.getTextBounds(scaleText, 0, scaleText.length(), textBounds);
            // The label's x offset centres it over the bar, and it sits one text height above the
            // baseline, pushed down by textOffset.
            canvas.drawText(scaleText, baseX + (scaleLength - textBounds.width()) / 2.0f, baseY - textBounds.height() + textOffset, textPaint);
            // draw scale
            canvas.drawLine(baseX, baseY, baseX, baseY - tickHeight, linePaint);
            canvas.drawLine(baseX, baseY, baseX + scaleLength, baseY, linePaint);
            canvas.drawLine(baseX + scaleLength, baseY, baseX + scaleLength, baseY - tickHeight, linePaint);
        }
    }

    public void setAMapDelegate(IAMapDelegate delegate) {
        this.mapDelegate = delegate;
    }

    @SuppressLint("DefaultLocale")
    public final void onCameraChange() {
        if (mapDelegate == null) {
            return;
        }

        try {
            float level = mapDelegate.getPreciseLevel(1);
            if (centerPoint != null) {
                mapDelegate.getGeoCenter(1, centerPoint);
                DPoint dPoint = VirtualEarthProjection.pixelsToLatLong(centerPoint.x, centerPoint.y, 20);
                float scaleFactor = mapDelegate.getMapZoomScale();
                // Ground resolution in metres per pixel is the equatorial circumference
                // (2π·6378137 m) times cos(latitude), divided by 256·2^level. At level 10 on the
                // equator this is about 152.9 m/px, so the 10,000 m entry at a zoom scale of 1
                // gives a bar of about 65 px.
                double mapResolution = (float) (2 * Math.PI * 6378137 * Math.cos(Math.PI * dPoint.y / 180) / (256 * Math.pow(2, level)));
                int distance = SCALE_DISTANCES[(int) level];
                int length = (int) (distance / (scaleFactor * mapResolution));
                this.scaleLength = length;
                // Distances under 1000 are labelled in metres, e.g. "500m". Larger ones use
                // integer kilometres, e.g. 30000 gives "30km", and every such table entry is a
                // whole multiple of 1000.
                if (distance < 1000) {
                    this.scaleText = String.format("%sm", distance);
                } else {
                    this.scaleText = String.format("%skm", distance / 1000);
                }
                dPoint.recycle();
                // postInvalidate can be called from any thread, so onCameraChange need not run on
                // the UI thread.
                postInvalidate();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Non-positive coordinates are ignored, so passing 0 for one axis keeps its current value.
     */
    public void setBasePoint(float x, float y) {
        if (x > 0) {
            this.baseX = x;
        }

        if (y > 0) {
            this.baseY = y;
        }
        postInvalidate();
    }

    /**
     * The colour applies from the next draw; no redraw is requested here.
     */
    public void setColor(int color) {
        linePaint.setColor(color);
        textPaint.setColor(color);
    }
}
