/*
 * Map scale bar: updateScale reads the AMap camera zoom and centre, works out metres per screen
 * pixel at that latitude, picks a distance from zoomScales and turns it into a bar length and
 * label. It stores both in scaleLength and scaleText, then requests layout and redraw. onMeasure
 * sizes the view from scaleLength and textBounds, and onDraw draws the label centred over a line
 * with an upright tick at each end.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.AMap;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.VirtualEarthProjection;

/**
 * 地图比例尺控件
 */
public class MapScaleView extends View {
    /**
     * 比例尺显示文字内容
     */
    public String scaleText = "";
    /**
     * 比例尺宽度
     */
    public int scaleLength = 200;
    /**
     * 文字边界
     */
    public Rect textBounds;
    /**
     * 线画笔
     */
    public Paint linePaint;
    /**
     * 文字画笔
     */
    public Paint textPaint;
    /**
     * 屏幕像素密度
     */
    public float density = 0;
    /**
     * 地理中心点
     */
    public IPoint centerPoint;


    /**
     * 二十级地图对应的比例尺尺寸
     */
    public final int[] zoomScales = new int[] {
    };

    /**
     * 初始化画笔
     */
    public final void initPaints(Context context) {
        // Starts with width 0 and height 10 so onMeasure has a text height before onDraw first
        // measures the real label into this rect.
        textBounds = new Rect(0, 0, 0, 10);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(4.8f);
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(26.400002f);

        density = (int) (1 * context.getResources().getDisplayMetrics().density + 0.5f);
        centerPoint = new IPoint();
    }


    public int measuredHeight;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 0;
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        if (widthSpecMode == MeasureSpec.EXACTLY) {
            widthSize = widthSpecSize;
        } else {
            // Without an exact width, takes the bar or the label, whichever is wider, plus 2
            // pixels: 202 with the initial length of 200 and empty bounds.
            widthSize = Math.max(scaleLength, textBounds.width()) + 2;
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(widthSize, widthSpecSize);
            }
        }

        int heightSize = 0;
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // With 10-pixel text and density 3 this is 10 + 5 + 9 + 1.2 = 25.2, truncated to 25.
        int height = (int) (textBounds.height() + 5 + (density) * 3 + 1.2f);
        switch (heightSpecMode) {
            case MeasureSpec.UNSPECIFIED:
                heightSize = Math.max(height, heightSpecSize);

                break;
            case MeasureSpec.AT_MOST:
                heightSize = height;
                break;
            case MeasureSpec.EXACTLY:
                heightSize = heightSpecSize;
                break;
        }
        // Kept for onDraw, which places the label baseline from this height.
        measuredHeight = heightSize;
        setMeasuredDimension(widthSize, heightSize);
    }
    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public MapScaleView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public static String formatScale(int dis){
        String scaleUnit = "";
        String scaleText = "";
        if(dis<1000){
            scaleText = dis + scaleUnit;
        }else{
            // Integer division: 2500 becomes 2, while 999 stays 999 in the branch above.
            dis = dis / 1000;
            scaleText = dis + scaleUnit;
        }

        return scaleText;
    }

    /**
     * 更新比例尺
     */
    public void updateScale(AMap aMap){

        if(aMap == null){
            return;
        }

        try {
            int scaleLength = 0;
            String scaleText = "";
            float mapZoom = aMap.getCameraPosition().zoom;
            aMap.getP20MapCenter(centerPoint);
            if(centerPoint == null){
                return;
            }

            DPoint pixelLatLong = VirtualEarthProjection.pixelsToLatLong(centerPoint.x, centerPoint.y, 20);
            // Ground size of one pixel in metres: the equator length 2π × 6378137 times
            // cos(latitude), over 256 × 2^zoom pixels; at latitude 0 and zoom 10 that is about
            // 152.87.
            float perPixelLength = (float)(Math.cos(pixelLatLong.y * Math.PI / 180) * 2 * Math.PI * 6378137.0 / (Math.pow(2, mapZoom) * 256));
            int initScale = zoomScales[(int)mapZoom];
            // Bar length in pixels is the table distance over 0.6 times the pixel size; 5000 at
            // 152.87 gives 5000 / 91.72, truncated to 54.
            scaleLength = (int)(initScale/(perPixelLength * (double) 0.6f));
            scaleText = formatScale(initScale);

            // Moves to the next table entry while the bar exceeds 200 pixels and zoom is below 19;
            // perPixelLength is not recomputed, so only the table distance changes.
            while(scaleLength> 200 && mapZoom<19){
                mapZoom= mapZoom+1;
                initScale = zoomScales[(int)mapZoom];
                scaleLength = (int)(initScale/(perPixelLength * (double) 0.6f));
                scaleText = formatScale(initScale);
            }
            this.scaleLength = scaleLength;
            this.scaleText = scaleText;
            pixelLatLong.recycle();
            // The width depends on scaleLength, so a new layout pass is needed as well as a
            // redraw.
            requestLayout();
            invalidate();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(scaleText != null && !scaleText.equals("") && scaleLength != 0) {
            // Fills textBounds with the label's real size, which onMeasure uses on the next layout
            // pass.
            textPaint.getTextBounds(scaleText,0,scaleText.length(),textBounds);
            int delta = measuredHeight - textBounds.height() + 5;
            // Centres the label over the bar: with length 120 and text width 40 it starts at x =
            // 40.
            canvas.drawText(scaleText, (scaleLength - textBounds.width()) / 2, delta, textPaint);

            int bottom = textBounds.height() - 5;
            canvas.drawLine(1, bottom + delta - 3 * density, 1, bottom + delta + 1.2f, linePaint);
            canvas.drawLine(1, bottom + delta - 1, scaleLength,
                    bottom + delta - 1, linePaint);
            canvas.drawLine(scaleLength, bottom + delta - 3 * density, scaleLength,
                    bottom + delta + 1.2f, linePaint);
        }
    }
}
